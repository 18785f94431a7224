/*
 * Shows a one-column list of audio, subtitle or bitrate choices inside a parent
 * VideoControllerFragment. The list, default id and title arrive through arguments set by
 * newInstance. setupList reads them once the views exist, builds the adapter, and wires click and
 * key handling. A click applies the choice to the parent's video view according to the row's type
 * code, then pops the parent's child back stack to close the selector.
 */
package com.garlavo.media.tv.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garlavo.media.control.PlayerTextProvider;
import com.garlavo.media.core.DataType;
import com.garlavo.media.tv.R;
import com.garlavo.media.tv.data.VideoAttributeData;
import com.garlavo.media.tv.ui.adapter.CommonVerticalViewAdapter;

import java.util.ArrayList;

public class VideoAttributeFragment extends Fragment {

    private VerticalGridView selectorGridView;
    private AppCompatTextView titleView;
    private CommonVerticalViewAdapter adapter;
    private ArrayList<VideoAttributeData> attributes;
    private int defaultId;
    private String title;

    /**
     * Uses arguments rather than constructor fields so the values survive fragment re-creation.
     * The list is stored as Serializable, so its elements must be serializable.
     */
    public static VideoAttributeFragment newInstance(String title, int defaultId, ArrayList<VideoAttributeData> attributes) {
        final VideoAttributeFragment f = new VideoAttributeFragment();

        final Bundle args = new Bundle();
        args.putSerializable("com.garlavo.media.tv.fragment.VideoAttributeFragment.Attribute.List", attributes);
        args.putInt("com.garlavo.media.tv.fragment.VideoAttributeFragment.Attribute.Default.Id", defaultId);
        args.putString("com.garlavo.media.tv.fragment.VideoAttributeFragment.Attribute.Title", title);
        f.setArguments(args);

        return f;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_attribute, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectorGridView = (VerticalGridView) view.findViewById(R.id.selector_vertical_gridView);
        titleView = (AppCompatTextView) view.findViewById(R.id.selector_title);
        setupList();
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Loads one animation when the fragment enters and another when it leaves, whatever
        // transit or nextAnim request.
        if(enter){
            return AnimationUtils.loadAnimation(getContext(), R.anim.fragment_enter);
        }else {
            return AnimationUtils.loadAnimation(getContext(), R.anim.fragment_out);
        }
    }

    private void setupList() {
        // Copies the argument list so inserting the off entry below leaves the list stored in the
        // arguments unchanged. The arguments must be set, as newInstance does.
        attributes = new ArrayList<>((ArrayList<VideoAttributeData>) getArguments().getSerializable("com.garlavo.media.tv.fragment.VideoAttributeFragment.Attribute.List"));
        // Subtitle lists (type 2) get a leading "subtitles off" entry
        if(attributes.size() > 0 && attributes.get(0).getType() == 2) {
            // The off row is a language with id 0 whose two text fields both hold the localized
            // subtitles-off text. The click handler then passes it to setSubtitle like any other
            // subtitle.
            DataType.IdLanguage language = new DataType.IdLanguage(0, PlayerTextProvider.getText(getContext(), "nl.player.subtitlesoff"), PlayerTextProvider.getText(getContext(), "nl.player.subtitlesoff"));
            attributes.add(0, new VideoAttributeData(language, 2));
        }
        defaultId = getArguments().getInt("com.garlavo.media.tv.fragment.VideoAttributeFragment.Attribute.Default.Id");
        title = getArguments().getString("com.garlavo.media.tv.fragment.VideoAttributeFragment.Attribute.Title");
        titleView.setText(title);
        // One column with a vertical linear layout makes the grid behave as a simple vertical
        // list.
        selectorGridView.setNumColumns(1);
        selectorGridView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives defaultId along with the same list the click handler indexes, so
        // positions line up with attributes, including any off row.
        adapter = new CommonVerticalViewAdapter(getContext(), attributes, defaultId);
        selectorGridView.setAdapter(adapter);
        selectorGridView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag holds the row's position in attributes.
                int position = (int) v.getTag();
                // Choices are applied only when the parent is a VideoControllerFragment. Any other
                // parent just gets its back stack popped.
                if (getParentFragment() != null && getParentFragment() instanceof VideoControllerFragment) {
                    VideoControllerFragment parentFragment = (VideoControllerFragment) getParentFragment();
                    VideoAttributeData attributeData = attributes.get(position);
                    // 1 = audio, 2 = subtitle, 3 = bitrate
                    if (attributeData.getType() == 1) {
                        parentFragment.getVideoView().switchAudioStream(attributeData.getLanguage());
                    }
                    if (attributeData.getType() == 2) {
                        parentFragment.getVideoView().setSubtitle(attributeData.getLanguage());
                    }
                    if (attributeData.getType() == 3) {
                        parentFragment.getVideoView().switchBitrate(attributeData.getBitrate());
                    }
                }
                // Closes this selector for every click, whether or not a choice was applied.
                getParentFragment().getChildFragmentManager().popBackStackImmediate();
            }
        });
        adapter.setKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Back and escape close the selector through the same back stack pop as a
                        // click.
                        getParentFragment().getChildFragmentManager().popBackStackImmediate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Horizontal keys are consumed so focus cannot move sideways out of the list.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up is consumed only on the first row and down only on the last, so focus
                        // stays in the list at its edges and moves normally elsewhere.
                        return adapter.isFirstItem(v);
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return adapter.isLastItem(v);
                }
                // Any other key is left for default handling.
                return false;
            }
        });
    }
}
