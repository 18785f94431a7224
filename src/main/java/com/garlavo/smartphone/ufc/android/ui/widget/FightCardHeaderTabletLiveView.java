/*
 * Tablet header for a live fight card that shows both fighters side by side with photo, name,
 * nickname, rank, weight class, record and country, plus an optional prediction view. setFightCard
 * is the single entry point: it maps the corners to the sides from leftHoldRed, fills every row,
 * and hands the card and programId to the prediction. Tapping a photo opens that fighter's
 * profile. leftHoldRed and programId are read when setFightCard runs, and leftHoldRed again on
 * each click, so set both first. Changing leftHoldRed afterwards makes profile taps disagree with
 * the shown sides until setFightCard runs again.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.FighterLimited;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightersProfileActivity;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class FightCardHeaderTabletLiveView extends FrameLayout implements View.OnClickListener{

    private NLImageView leftImage;
    private TextView leftTitle;
    private TextView leftSubtitle;

    private NLImageView rightImage;
    private TextView rightTitle;
    private TextView rightSubtitle;

    private ImageView leftRankImage;
    private ImageView rightRankImage;

    private TextView leftRankText;
    private TextView leftRankInfo;

    private TextView rightRankText;
    private TextView rightRankInfo;

    private TextView leftRecord;
    private TextView centerRecord;
    private TextView rightRecord;

    private TextView leftCountry;
    private TextView centerCountry;
    private TextView rightCountry;

    /**
     * The last card given to setFightCard, kept so a photo tap can open the right fighter. When it
     * is null, taps open nothing.
     */
    private FightCard fightCard;
    /**
     * True puts the red corner on the left and blue on the right; false mirrors every row. Read by
     * setFightCard, the record, country and rank builders, and openProfile.
     */
    private boolean leftHoldRed = true;

    /**
     * Passed to the prediction view together with the card, so it must be set before setFightCard
     * to take effect.
     */
    private String programId;

    /**
     * Found by id in the inflated layout. When it is null, the prediction step is skipped.
     */
    private FightCardPrediction prediction;

    public FightCardHeaderTabletLiveView(Context context) {
        super(context);
        initViews();
    }

    public FightCardHeaderTabletLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FightCardHeaderTabletLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FightCardHeaderTabletLiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Only stores the flag. The views are not redrawn until setFightCard runs again.
     */
    public void setLeftHoldRed(boolean leftHoldRed){
        this.leftHoldRed = leftHoldRed;
    }

    public void setProgramId(final String programId){
        this.programId = programId;
    }

    public void setFightCard(FightCard fightCard){
        this.fightCard = fightCard;
        String leftImageUrl;
        String rightImageUrl;
        String leftTitleText;
        String leftSubtitleText;
        String rightTitleText;
        String rightSubtitleText;

        // A null card blanks both sides: titles and subtitles are empty, and the URLs are null so
        // bindLeft and bindRight clear the photos.
        if(fightCard == null){
            leftTitleText = "";
            rightTitleText = "";
            leftImageUrl = null;
            rightImageUrl = null;
            rightSubtitleText = "";
            leftSubtitleText = "";
        } else {
            // Red on the left uses the standard image URL. When the sides are swapped, the
            // same helper gives each side its own fighter, with the flag true for the red fighter.
            if(leftHoldRed){
                leftImageUrl = AssistUtil.getFighterImageUrl(fightCard, true);

                // The title puts the first name and last name on two lines.
                leftTitleText = fightCard.getRedFirstName() +
                        "\n" +
                        fightCard.getRedLastName();

                // A nickname is wrapped in double quotes, so Kid becomes "Kid". An empty or null
                // nickname gives a null subtitle.
                leftSubtitleText = TextUtils.isEmpty(fightCard.getRedNickName()) ?
                        null : "\"" + fightCard.getRedNickName() + "\"";

                rightImageUrl = AssistUtil.getFighterImageUrl(fightCard, false);

                rightTitleText = fightCard.getBlueFirstName() +
                        "\n" +
                        fightCard.getBlueLastName();

                rightSubtitleText = TextUtils.isEmpty(fightCard.getBlueNickName()) ?
                        null : "\"" + fightCard.getBlueNickName() + "\"";
            } else {
                leftImageUrl = AssistUtil.getFighterImageUrl(fightCard, false);

                leftTitleText = fightCard.getBlueFirstName() +
                        "\n" +
                        fightCard.getBlueLastName();

                leftSubtitleText = TextUtils.isEmpty(fightCard.getBlueNickName()) ?
                        null : "\"" + fightCard.getBlueNickName() + "\"";

                rightImageUrl = AssistUtil.getFighterImageUrl(fightCard, true);

                rightTitleText = fightCard.getRedFirstName() +
                        "\n" +
                        fightCard.getRedLastName();

                rightSubtitleText = TextUtils.isEmpty(fightCard.getRedNickName()) ?
                        null : "\"" + fightCard.getRedNickName() + "\"";
            }
        }
        bindLeft(leftImageUrl, leftTitleText, leftSubtitleText);
        bindRight(rightImageUrl, rightTitleText, rightSubtitleText);
        // Rank, record and country each derive their own side mapping from leftHoldRed and handle
        // a null card themselves.
        setRank(fightCard);
        setRecordAndCountry(fightCard);

        setPrediction(fightCard);

    }

    private void setRecordAndCountry(FightCard fightCard){
        leftRecord.setText(buildRecord(fightCard, true));
        rightRecord.setText(buildRecord(fightCard, false));
        // The center column holds only the localized row labels for record and country, between
        // the two fighters' values.
        ViewUtil.setText(centerRecord, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.info.record"));
        ViewUtil.setText(centerCountry, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.info.country"));
        leftCountry.setText(buildCountry(fightCard, true));
        rightCountry.setText(buildCountry(fightCard, false));;
    }


    private void setPrediction(FightCard fightCard){
        if(this.prediction != null){
            // The prediction is switched to live-tab mode before it receives the card.
            this.prediction.setIsTabLive(true);
            this.prediction.setFightCard(fightCard, programId);
        }
    }

    private void initViews(){
        // Inflated with attachToRoot true, so the findViewById calls below search this view's new
        // children. Every later bind depends on these lookups.
        LayoutInflater.from(getContext()).inflate(R.layout.comp_fight_card_header_tablet_live_view, this, true);

        leftImage = (NLImageView) findViewById(R.id.fight_card_header_image_left);
        leftTitle = (TextView) findViewById(R.id.fight_card_header_info_left_top);
        leftSubtitle = (TextView) findViewById(R.id.fight_card_header_info_left_bottom);

        rightImage = (NLImageView) findViewById(R.id.fight_card_header_image_right);
        rightTitle = (TextView) findViewById(R.id.fight_card_header_info_right_top);
        rightSubtitle = (TextView) findViewById(R.id.fight_card_header_info_right_bottom);

        leftHoldRed = true;

        leftRankImage = (ImageView) findViewById(R.id.fight_card_rank_image_left);
        leftRankText  = (TextView) findViewById(R.id.fight_card_rank_info_left_top);
        leftRankInfo  = (TextView) findViewById(R.id.fight_card_rank_info_left_bottom);

        rightRankImage = (ImageView) findViewById(R.id.fight_card_rank_image_right);
        rightRankText  = (TextView) findViewById(R.id.fight_card_rank_info_right_top);
        rightRankInfo  = (TextView) findViewById(R.id.fight_card_rank_info_right_bottom);

        leftRecord   = (TextView) findViewById(R.id.fight_card_record_info_left);
        rightRecord  = (TextView) findViewById(R.id.fight_card_record_info_right);
        centerRecord = (TextView) findViewById(R.id.fight_card_record_info_center);

        leftCountry   = (TextView) findViewById(R.id.fight_card_country_info_left);
        rightCountry  = (TextView) findViewById(R.id.fight_card_country_info_right);
        centerCountry = (TextView) findViewById(R.id.fight_card_country_info_center);

        prediction = (FightCardPrediction) findViewById(R.id.detail_fight_card_header_prediction);

    }

    private void bindLeft(String url, String title, String subtitle){
        // The click listener is attached only when there is a photo URL. With a null URL the photo
        // is cleared.
        if(url != null) {
            leftImage.loadImage(url);
            ViewUtil.setOnClick(leftImage, this);
        } else {
            leftImage.setImageDrawable(null);
        }
        ViewUtil.setText(leftTitle, title);
        ViewUtil.setText(leftSubtitle, subtitle);
    }
    private void bindRight(String url, String title, String subtitle){
        if(url != null) {
            rightImage.loadImage(url);
            ViewUtil.setOnClick(rightImage, this);
        } else {
            rightImage.setImageDrawable(null);
        }
        ViewUtil.setText(rightTitle, title);
        ViewUtil.setText(rightSubtitle, subtitle);
    }

    private String buildRecord(FightCard fightCard, boolean isLeft){
        if(fightCard == null) return "";

        String winsStr = null;
        String lossStr = null;
        String drawStr = null;

        // the red fighter sits on the left when leftHoldRed is set, otherwise on the right
        if(isLeft == leftHoldRed){
            winsStr = fightCard.getRedInfo("w");
            lossStr = fightCard.getRedInfo("ls");
            drawStr = fightCard.getRedInfo("d");
        } else {
            winsStr = fightCard.getBlueInfo("w");
            lossStr = fightCard.getBlueInfo("ls");
            drawStr = fightCard.getBlueInfo("d");
        }
        // The record reads wins-losses-draws with "--" for each missing part. For example, wins
        // "20", losses null and draws "1" give "20----1".
        return (winsStr != null ? winsStr : "--") +
                "-" +
                (lossStr != null ? lossStr : "--") +
                "-" +
                (drawStr != null ? drawStr : "--");
    }

    /**
     * As in buildRecord, isLeft == leftHoldRed selects the red corner. Missing home data or a null
     * card gives an empty string.
     */
    private String buildCountry(FightCard fightCard, boolean isLeft){
        if(fightCard == null) return "";
        if(isLeft == leftHoldRed){
            if(fightCard.getRedHome() != null){
                return fightCard.getRedHome().getCountry();
            }
        } else {
            if(fightCard.getBlueHome() != null){
                return fightCard.getBlueHome().getCountry();
            }
        }
        return "";
    }

    /**
     * The left values come from the red corner, and with leftHoldRed false from the blue corner.
     */
    private void setRank(FightCard fight){
        String leftRank = null;
        String leftClass = null;
        String rightRank = null;
        String rightClass = null;

        if(fight == null){
            leftRank = "";
            leftClass = "";
            rightRank = "";
            rightClass = "";
        } else{
            if(leftHoldRed){
                leftRank = fight.getRedInfo("rank");
                leftClass = fight.getRedInfo("wc");
                rightRank = fight.getBlueInfo("rank");
                rightClass = fight.getBlueInfo("wc");
            } else {
                leftRank = fight.getBlueInfo("rank");
                leftClass = fight.getBlueInfo("wc");
                rightRank = fight.getRedInfo("rank");
                rightClass = fight.getRedInfo("wc");
            }
        }
        bindLeftRank(leftRank, leftClass);
        bindRightRank(rightRank, rightClass);
    }

    private void bindLeftRank(String rank, String weightClass){
        // A rank of "C", in any letter case, marks a champion: the badge is shown with the
        // localized champion label in place of a number.
        if("C".equalsIgnoreCase(rank)){
            leftRankImage.setVisibility(VISIBLE);
            ViewUtil.setText(leftRankText, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.champion"));
        }else{
            leftRankImage.setVisibility(GONE);
            // Any other rank hides the badge and shows "#" plus the rank, so "3" becomes "#3". An
            // empty rank gives empty text, and a null rank leaves the previous text in place.
            if(rank != null)
                ViewUtil.setText(leftRankText, rank.isEmpty() ? "" : "#" + rank);
        }
        // The weight class is shown in both cases.
        ViewUtil.setText(leftRankInfo, weightClass);
    }
    private void bindRightRank(String rank, String weightClass){
        // Same rules as bindLeftRank, applied to the right column.
        if("C".equalsIgnoreCase(rank)){
            rightRankImage.setVisibility(VISIBLE);
            ViewUtil.setText(rightRankText, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.champion"));
        }else{
            rightRankImage.setVisibility(GONE);
            if(rank != null)
                ViewUtil.setText(rightRankText, rank.isEmpty() ? "" : "#" + rank);
        }
        ViewUtil.setText(rightRankInfo, weightClass);
    }

    @Override
    public void onClick(View v) {
        // Only the two photos get this view as their listener, in bindLeft and bindRight. Any
        // other id is ignored.
        switch (v.getId()){
            case R.id.fight_card_header_image_left:
                openProfile(true);
                break;
            case R.id.fight_card_header_image_right:
                openProfile(false);
                break;
            default:
                break;
        }
    }

    private void openProfile(boolean isLeft){
        String name;
        String unionName;
        // Without a card the tap does nothing.
        if(fightCard != null) {
            // isLeft == leftHoldRed selects red. A left tap with red on the left (true == true) or
            // a right tap with the sides swapped (false == false) opens the red fighter, and any
            // other combination opens the blue one.
            if(isLeft == leftHoldRed){
                name =
                        fightCard.getRedFirstName() +
                                " " +
                                fightCard.getRedLastName();
                unionName =
                        fightCard.getRedUnionName();
            } else{
                name =
                        fightCard.getBlueFirstName() +
                                " " +
                                fightCard.getBlueLastName();
                unionName =
                        fightCard.getBlueUnionName();
            }

            // The profile is opened with the full name "First Last" plus the union name of the
            // chosen corner.
            FighterLimited nameNUnionName = new FighterLimited(name, unionName);
            FightersProfileActivity.start(getContext(), nameNUnionName);
        }
    }
}
