package com.ixvotro.dicemobile;

public final class R {
  private R() {}

  public static final class bool {
    private bool() {}

    public static int landscape_only = 2131034119;
  }

  public static final class color {
    private color() {}

    public static int color_background = 2131099751;
    public static int color_main_accent = 2131099752;
    public static int devSettingsBackground = 2131099863;
    public static int iosCursorColor = 2131099904;
    public static int splashBackground = 2131100495;
  }

  public static final class dimen {
    private dimen() {}

    public static int progress_thumb_size = 2131165910;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_assets_images_carddummy = 2131230816;
    public static int app_assets_images_landingbg = 2131230817;
    public static int app_assets_images_loader = 2131230818;
    public static int app_assets_images_logo = 2131230819;
    public static int app_assets_images_ufc_fight17 = 2131230820;
    public static int card_dummy = 2131230886;
    public static int dce_activity_drawable = 2131230964;
    public static int dce_annotation_placeholder = 2131230965;
    public static int dce_play_list_item_placeholder = 2131230966;
    public static int ic_notification = 2131231309;
    public static int large_logo = 2131231388;
    public static int launch_screen = 2131231389;
    public static int launch_screen_bitmap = 2131231390;
    public static int native_splash_logo = 2131231535;
    public static int node_modules_livelike_reactnative_src_assets_images_avatar = 2131231537;
    public static int node_modules_livelike_reactnative_src_assets_images_bindark = 2131231538;
    public static int node_modules_livelike_reactnative_src_assets_images_binlight = 2131231539;
    public static int node_modules_livelike_reactnative_src_assets_images_blockdark = 2131231540;
    public static int node_modules_livelike_reactnative_src_assets_images_blocklight = 2131231541;
    public static int node_modules_livelike_reactnative_src_assets_images_closedark = 2131231542;
    public static int node_modules_livelike_reactnative_src_assets_images_closelight = 2131231543;
    public static int node_modules_livelike_reactnative_src_assets_images_flagdark = 2131231544;
    public static int node_modules_livelike_reactnative_src_assets_images_flaglight = 2131231545;
    public static int node_modules_livelike_reactnative_src_assets_images_gifdark = 2131231546;
    public static int node_modules_livelike_reactnative_src_assets_images_giflight = 2131231547;
    public static int node_modules_livelike_reactnative_src_assets_images_reactiondark = 2131231548;
    public static int node_modules_livelike_reactnative_src_assets_images_reactionlight = 2131231549;
    public static int node_modules_livelike_reactnative_src_assets_images_send = 2131231550;
    public static int node_modules_livelike_reactnative_src_assets_images_stickerdark = 2131231551;
    public static int node_modules_livelike_reactnative_src_assets_images_stickerlight = 2131231552;
    public static int node_modules_livelike_reactnative_src_assets_images_themedark = 2131231553;
    public static int node_modules_livelike_reactnative_src_assets_images_themelight = 2131231554;
    public static int node_modules_reactnative_libraries_customcomponents_navigationexperimental_assets_backicon = 2131231555;
    public static int node_modules_reactnativeexperimentalnavigation_assets_back = 2131231556;
    public static int node_modules_reactnativerouterflux_src_back_chevron = 2131231557;
    public static int node_modules_reactnativerouterflux_src_menu_burger = 2131231558;
    public static int rngooglecast_progress_bar = 2131231627;
    public static int rngooglecast_progress_thumb = 2131231628;
    public static int sponsor_logo = 2131231642;
    public static int src_assets_images_account = 2131231643;
    public static int src_assets_images_carddummy = 2131231644;
    public static int src_assets_images_cardpositions_defaultcard1 = 2131231645;
    public static int src_assets_images_cardpositions_defaultcard10 = 2131231646;
    public static int src_assets_images_cardpositions_defaultcard2 = 2131231647;
    public static int src_assets_images_cardpositions_defaultcard3 = 2131231648;
    public static int src_assets_images_cardpositions_defaultcard4 = 2131231649;
    public static int src_assets_images_cardpositions_defaultcard5 = 2131231650;
    public static int src_assets_images_cardpositions_defaultcard6 = 2131231651;
    public static int src_assets_images_cardpositions_defaultcard7 = 2131231652;
    public static int src_assets_images_cardpositions_defaultcard8 = 2131231653;
    public static int src_assets_images_cardpositions_defaultcard9 = 2131231654;
    public static int src_assets_images_cardpositions_postercard1 = 2131231655;
    public static int src_assets_images_cardpositions_postercard10 = 2131231656;
    public static int src_assets_images_cardpositions_postercard2 = 2131231657;
    public static int src_assets_images_cardpositions_postercard3 = 2131231658;
    public static int src_assets_images_cardpositions_postercard4 = 2131231659;
    public static int src_assets_images_cardpositions_postercard5 = 2131231660;
    public static int src_assets_images_cardpositions_postercard6 = 2131231661;
    public static int src_assets_images_cardpositions_postercard7 = 2131231662;
    public static int src_assets_images_cardpositions_postercard8 = 2131231663;
    public static int src_assets_images_cardpositions_postercard9 = 2131231664;
    public static int src_assets_images_chevronleft = 2131231665;
    public static int src_assets_images_chevronright = 2131231666;
    public static int src_assets_images_close = 2131231667;
    public static int src_assets_images_headshotplaceholder = 2131231668;
    public static int src_assets_images_landingbg = 2131231669;
    public static int src_assets_images_largelogo = 2131231670;
    public static int src_assets_images_loader = 2131231671;
    public static int src_assets_images_logo = 2131231672;
    public static int src_assets_images_menu = 2131231673;
    public static int src_assets_images_menurtl = 2131231674;
    public static int src_assets_images_nointernet = 2131231675;
    public static int src_assets_images_playlistdummy = 2131231676;
    public static int src_assets_images_posterthumbnail = 2131231677;
    public static int src_assets_images_profileplaceholderblue = 2131231678;
    public static int src_assets_images_profileplaceholderred = 2131231679;
    public static int src_assets_images_sectionthumbnail = 2131231680;
    public static int src_assets_images_sponsorlogo = 2131231681;
    public static int src_assets_images_tabicons_browse = 2131231682;
    public static int src_assets_images_tabicons_browsefilled = 2131231683;
    public static int src_assets_images_tabicons_catalog = 2131231684;
    public static int src_assets_images_tabicons_epg = 2131231685;
    public static int src_assets_images_tabicons_epgfilled = 2131231686;
    public static int src_assets_images_tabicons_epgvideo = 2131231687;
    public static int src_assets_images_tabicons_glove = 2131231688;
    public static int src_assets_images_tabicons_glovefilled = 2131231689;
    public static int src_assets_images_tabicons_home = 2131231690;
    public static int src_assets_images_tabicons_homefilled = 2131231691;
    public static int src_assets_images_tabicons_livestat = 2131231692;
    public static int src_assets_images_tabicons_livestatfilled = 2131231693;
    public static int src_assets_images_tabicons_news = 2131231694;
    public static int src_assets_images_tabicons_newsfilled = 2131231695;
    public static int src_assets_images_tabicons_nzrallblacks = 2131231696;
    public static int src_assets_images_tabicons_nzrblackferns = 2131231697;
    public static int src_assets_images_tabicons_nzrnews = 2131231698;
    public static int src_assets_images_tabicons_ppv = 2131231699;
    public static int src_assets_images_tabicons_ppvfilled = 2131231700;
    public static int src_assets_images_tabicons_rmbrowse = 2131231701;
    public static int src_assets_images_tabicons_rmhome = 2131231702;
    public static int src_assets_images_tabicons_rmsearch = 2131231703;
    public static int src_assets_images_tabicons_schedule = 2131231704;
    public static int src_assets_images_tabicons_schedulefilled = 2131231705;
    public static int src_assets_images_tabicons_search = 2131231706;
    public static int src_assets_images_tabicons_searchfilled = 2131231707;
    public static int src_assets_images_tabicons_standings = 2131231708;
    public static int src_assets_images_tabicons_standingsfilled = 2131231709;
    public static int src_assets_images_tabicons_watch = 2131231710;
    public static int src_assets_images_tabicons_watchfilled = 2131231711;
    public static int src_assets_images_tabicons_wweevents = 2131231712;
    public static int src_assets_images_tabicons_wwehome = 2131231713;
    public static int src_assets_images_tabicons_wwenews = 2131231714;
    public static int src_assets_images_tabicons_wweshop = 2131231715;
    public static int src_assets_images_tabicons_wwesuperstars = 2131231716;
    public static int white_activity_loader = 2131231734;
  }

  public static final class font {
    private font() {}

    public static int font1 = 2131296256;
    public static int font2 = 2131296257;
    public static int font3 = 2131296258;
    public static int font4 = 2131296259;
    public static int font5 = 2131296260;
  }

  public static final class id {
    private id() {}

    public static int container = 2131362066;
    public static int imageView = 2131362304;
    public static int unitySurfaceView = 2131362807;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131427393;
  }

  public static final class layout {
    private layout() {}

    public static int launch_screen = 2131558518;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;
    public static int ic_launcher_background = 2131623937;
    public static int ic_launcher_foreground = 2131623938;
    public static int ic_launcher_round = 2131623939;
  }

  public static final class raw {
    private raw() {}

    public static int keep = 2131755011;
  }

  public static final class string {
    private string() {}

    public static int BATCH_API_KEY = 2131820544;
    public static int app_name = 2131820575;
    public static int cast_id = 2131820611;
    public static int deep_link_prefix = 2131820703;
    public static int default_web_client_id = 2131820705;
    public static int dynamic_link_unity = 2131820720;
    public static int facebook_app_id = 2131820797;
    public static int facebook_client_token = 2131820798;
    public static int firebase_database_url = 2131820804;
    public static int font_name = 2131820805;
    public static int game_view_content_description = 2131820806;
    public static int gcm_defaultSenderId = 2131820807;
    public static int google_api_key = 2131820808;
    public static int google_app_id = 2131820809;
    public static int google_crash_reporting_api_key = 2131820810;
    public static int google_storage_bucket = 2131820811;
    public static int project_id = 2131820950;
    public static int react_native_dev_server_ip = 2131820952;
    public static int unity_root = 2131820999;
    public static int galrefen_cast_receiver_id = 2131821005;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131886090;
    public static int AppThemeDevSettings = 2131886091;
    public static int DicePlayerLoading = 2131886376;
    public static int Theme_App_Starting = 2131886821;
    public static int com_facebook_activity_theme = 2131887404;
    public static int google_sign_in_hub_activity_theme = 2131887405;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 2132017155;
  }
}
