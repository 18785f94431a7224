/*
 * Shows the two fighters of one fight card side by side, each with a portrait, a two-line name and
 * a quoted nickname, plus a round line, a method line and a vs image that points to the winner
 * when results are turned on. setFightCard decides which corner goes on which side from redOnLeft
 * and builds the strings. It passes the card to updateRound, then the strings to bindLeft and
 * bindRight. The card is kept so that tapping a portrait can open that fighter's profile.
 * setProgram shows an optional access panel only for programs that are neither free nor expired,
 * and the panel's watch button hands the kept card to the registered OnFightCardClickListener.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.FighterLimited;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightersProfileActivity;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnAccessBtnClickListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.AccessViewHolder;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

/**
 * Each constructor calls initView after super, so every child field is looked up before any public
 * binding method can be called.
 */
public class FightCardHeaderView extends FrameLayout implements View.OnClickListener {

    private NLImageView leftImage;
    private TextView leftTopInfo;
    private TextView leftBottomInfo;
    private NLImageView rightImage;
    private TextView rightTopInfo;
    private TextView rightBottomInfo;
    private TextView roundInfo;
    private TextView playersInfo;
    private ImageView vsImage;
    /**
     * The last card given to setFightCard, possibly null; openFighterProfile and the watch-button
     * callback read it later.
     */
    private FightCard fightCard;
    /**
     * When true, the red corner is drawn on the left and blue on the right; every constructor and
     * initView set it to true.
     */
    private boolean redOnLeft;
    /**
     * Panel root from the layout; null when the chosen layout has no detail_access_view_root, in
     * which case accessViewHolder also stays null.
     */
    private View accessRootView;
    private AccessViewHolder accessViewHolder;
    /**
     * The program from the latest setProgram call.
     */
    private NLSProgram program;

    /**
     * Receives the stored fight card when the access panel's watch button is pressed; may stay
     * null, and the callback checks for that.
     */
    private OnFightCardClickListener fightCardListener;

    public void setFightCardListener(OnFightCardClickListener fightCardListener) {
        this.fightCardListener = fightCardListener;
    }

    public FightCardHeaderView(Context context) {
        super(context);
        redOnLeft = true;
        initView(context, null, 0, 0);
    }

    public FightCardHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        redOnLeft = true;
        initView(context, attrs, 0, 0);
    }

    public FightCardHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        redOnLeft = true;
        initView(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public FightCardHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        redOnLeft = true;
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        // A layout can be supplied through the fightCardLayout attribute. -1 marks it as unset,
        // and the array is recycled at once because only this id is needed.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FightCardView, defStyleAttr, defStyleRes);
        int layoutRes = typedArray.getResourceId(R.styleable.FightCardView_fightCardLayout, -1);
        typedArray.recycle();
        if (layoutRes == -1) {
            layoutRes = R.layout.comp_fight_card_header_view;
        }
        // attachToRoot is true, so the inflated children become children of this FrameLayout and
        // the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        leftImage = (NLImageView) findViewById(R.id.fight_card_header_image_left);
        leftTopInfo = (TextView) findViewById(R.id.fight_card_header_info_left_top);
        leftBottomInfo = (TextView) findViewById(R.id.fight_card_header_info_left_bottom);
        rightImage = (NLImageView) findViewById(R.id.fight_card_header_image_right);
        rightTopInfo = (TextView) findViewById(R.id.fight_card_header_info_right_top);
        rightBottomInfo = (TextView) findViewById(R.id.fight_card_header_info_right_bottom);
        // The result-dependent drawable for this image is chosen in updateRound.
        vsImage=(ImageView)findViewById(R.id.vs_stats);
        redOnLeft = true;
        roundInfo = (TextView) findViewById(R.id.fight_card_round);
        playersInfo = (TextView) findViewById(R.id.fight_card_players);

        //access view
        accessRootView = findViewById(R.id.detail_access_view_root);
        if (accessRootView != null) {
            // Being clickable, the panel takes touches on its own area instead of letting them
            // fall through to the views beneath it.
            accessRootView.setClickable(true);
            accessViewHolder = new AccessViewHolder(accessRootView);
            accessViewHolder.setListener(accessClickListener);
        }
    }

        /**
         * Example with red on the left: first name "Jon", last name "Doe", nickname "Bones" give a
         * left top of "Jon\nDoe" and a left bottom of "\"Bones\"". An empty nickname leaves the
         * bottom string null. For a null card all four texts become "", and the image URLs stay
         * null so both portraits are cleared.
         */
        public void setFightCard(final FightCard card) {
            fightCard=card;
            String leftInfo=null;
            String leftBottom=null;
            String rightInfo=null;
            String rightBottom=null;
            String leftImageUrl=null;
            String rightImageUrl=null;
            if (card==null){
                leftInfo="";
                leftBottom="";
                rightInfo="";
                rightBottom="";
            }else if(redOnLeft){
                // The boolean picks the corner for the image URL: true means red and false means
                // blue.
                leftImageUrl= AssistUtil.getFighterImageUrl(card,true);
                leftInfo=card.getRedFirstName()+"\n"+card.getRedLastName();
                if(!TextUtils.isEmpty(card.getRedNickName())){
                    leftBottom="\""+card.getRedNickName()+"\"";
                }
                rightImageUrl=AssistUtil.getFighterImageUrl(card, false);
                rightInfo = card.getBlueFirstName() + "\n" + card.getBlueLastName();
                if (!TextUtils.isEmpty(card.getBlueNickName())) {
                    rightBottom = "\"" + card.getBlueNickName() + "\"";
                }
            }else{
                leftImageUrl= AssistUtil.getFighterImageUrl(card,false);
                leftInfo=card.getBlueFirstName()+"\n"+card.getBlueLastName();
                if(!TextUtils.isEmpty(card.getBlueNickName())){
                    leftBottom="\""+card.getBlueNickName()+"\"";
                }
                rightImageUrl=AssistUtil.getFighterImageUrl(card, true);
                rightInfo = card.getRedFirstName() + "\n" + card.getRedLastName();
                if (!TextUtils.isEmpty(card.getBlueNickName())) {
                    rightBottom = "\"" + card.getBlueNickName() + "\"";
                }
            }
            // The round is updated before the sides are bound; for a null card updateRound does
            // nothing, so any earlier round text stays on screen.
            updateRound(card);
            bindLeft(leftImageUrl, leftInfo, leftBottom);
            bindRight(rightImageUrl, rightInfo, rightBottom);


    }

    /**
     * Builds the localized round label, then appends " " plus the round and four spaces plus the
     * time when each is present. With "3" and "4:59" this gives "<label> 3    4:59". Nothing
     * changes when the card or its round is null.
     */
    private void updateRound(FightCard card){
        if(card!=null&&card.getRound()!=null){
            String Round = NLLocalization.getString("nl.p.event.round");
            if(!TextUtils.isEmpty(card.getRound().getRound())){
                Round+=" "+card.getRound().getRound();
            }
            if(!TextUtils.isEmpty(card.getRound().getTime())){
                Round +="    "+card.getRound().getTime();
            }

            if(roundInfo!=null){
                roundInfo.setText(Round);
                // Both the round line and the method line follow the isShowResult preference, so
                // hiding results hides them while the text is still set.
                ViewUtil.setViewVisible(roundInfo,SharedPreferenceUtil.isShowResult(getContext()));}

            if(playersInfo!=null){
                playersInfo.setText(card.getRound().getMethod());
                ViewUtil.setViewVisible(playersInfo,SharedPreferenceUtil.isShowResult(getContext()));
            }
            // The red "Win" check runs first. Matching is exact and case-sensitive. When results
            // are hidden, the plain vs drawable is always used whatever the result.
            if(TextUtils.equals(card.getRedInfo("result"), "Win")&&SharedPreferenceUtil.isShowResult(getContext())){
                vsImage.setImageDrawable(getResources().getDrawable(R.drawable.win_vs_left));
            }else if(TextUtils.equals(card.getBlueInfo("result"),"Win")&&SharedPreferenceUtil.isShowResult(getContext())){
                vsImage.setImageDrawable(getResources().getDrawable(R.drawable.vs_win_right));
            }else{
                vsImage.setImageDrawable(getResources().getDrawable(R.drawable.vs));
            }
        }
    }

    /**
     * A non-null URL loads the portrait and makes it clickable through this view's onClick. A null
     * URL only clears the drawable; this branch does not touch a click listener attached earlier.
     */
    public void bindLeft(final String imageUrl, final String topString, final String bottomString) {
        if (leftImage != null) {
            if (imageUrl != null) {
                leftImage.loadImage(imageUrl);
                ViewUtil.setOnClick(leftImage, this);
            } else {
                leftImage.setImageDrawable(null);
            }
        }
        ViewUtil.setUpperCaseText(leftTopInfo, topString);
        ViewUtil.setUpperCaseText(leftBottomInfo, bottomString);
    }

    /**
     * Mirror of bindLeft for the right-hand portrait and texts.
     */
    public void bindRight(final String imageUrl, final String topString, final String bottomString) {
        if (rightImage != null) {
            if (imageUrl != null) {
                rightImage.loadImage(imageUrl);
                ViewUtil.setOnClick(rightImage, this);
            } else {
                rightImage.setImageDrawable(null);
            }
        }
        ViewUtil.setUpperCaseText(rightTopInfo, topString);
        ViewUtil.setUpperCaseText(rightBottomInfo, bottomString);
    }

    /**
     * Dispatches on the view id. The left portrait opens the red fighter's profile and the right
     * portrait opens the blue one; other ids are ignored.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.fight_card_header_image_left:
                openFighterProfile(true);
                break;
            case R.id.fight_card_header_image_right:
                openFighterProfile(false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a display name as first plus " " plus last, for example "Jon Doe", and pairs it with
     * the corner's union name to start the profile screen. Nothing happens before a card has been
     * set.
     */
    private void openFighterProfile(final boolean isRed) {
        if (fightCard != null) {
            String name = null;
            String unionName = null;
            if (isRed) {
                name = fightCard.getRedFirstName() + " " + fightCard.getRedLastName();
                unionName = fightCard.getRedUnionName();
            } else {
                name = fightCard.getBlueFirstName() + " " + fightCard.getBlueLastName();
                unionName = fightCard.getBlueUnionName();
            }
            final FighterLimited fighterLimited = new FighterLimited(name, unionName);
            FightersProfileActivity.start(getContext(), fighterLimited);
        }
    }

    /**
     * A null program hides the panel and skips binding. Otherwise the holder is bound first, and
     * the panel is then shown only when the program is neither free nor expired.
     */
    public void setProgram(final NLSProgram program) {
        this.program = program;
        if (program == null) {
            ViewUtil.setViewVisible(accessRootView, false);
            return;
        }
        if (accessViewHolder != null) {
            accessViewHolder.bindProgram(this.program);
        }
        if (ProgramUtil.isFree(program)||ProgramUtil.isExpired(program)) {
            ViewUtil.setViewVisible(accessRootView, false);
        } else {
            ViewUtil.setViewVisible(accessRootView, true);
        }
    }

    /**
     * Callback for a request to watch the card shown in this header.
     */
    public static interface OnFightCardClickListener {
        void onCardClick(FightCard fightCard);
    }

    /**
     * This field is initialized before the constructor body runs, so it is already non-null when
     * initView hands it to the AccessViewHolder.
     */
    private final OnAccessBtnClickListener accessClickListener = new OnAccessBtnClickListener() {
        @Override
        public boolean onWatchClick(NLSProgram program) {
            if (fightCardListener != null) {
                fightCardListener.onCardClick(fightCard);
            }
            return false;
        }

        @Override
        public void onPackageClick(NLSProgram program) {

        }

        @Override
        public void onPpvClick(NLSProgram program) {

        }

        @Override
        public void onBlackoutClick(NLSProgram program) {

        }

        @Override
        public void onLiveNowClick(NLSProgram program) {

        }
    };
}
