/*
 * Base Leanback rows fragment that widens itself to the right and pads its top and right so the
 * rows sit below a top area of the host activity. The selection listener built by
 * getItemViewSelected switches that top area and the padding, depending on whether the first row
 * of the given adapter is selected, and it only works when the host is a TVMainActivity. The two
 * AsyncTask subclasses read a category or a program from a DynamicLeadModel's feed URL on a
 * background thread. They then open the matching details activity, or show a toast if nothing
 * could be read.
 */
package com.garlavo.smartphone.ufc.android.tv.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.Utils;
import com.garlavo.smartphone.ufc.android.tv.activity.EventDetailsActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.SeriesDetailsActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.TVMainActivity;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;
import com.garlavo.smartphone.ufc.android.tv.models.DynamicLeadModel;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;

public abstract class CustomRowsFragment extends RowsFragment {

    /**
     * Given in dp and converted to pixels in onCreateView, so the offset scales with screen
     * density.
     */
    private static final int HEADERS_FRAGMENT_SCALE_SIZE = 150;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // At a density of 2.0, 150 dp becomes 300 px.
        int marginOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADERS_FRAGMENT_SCALE_SIZE, getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Subtracting makes the right margin negative, so the view extends past its container's
        // right edge by the offset. The cast needs the parent to supply MarginLayoutParams, or it
        // throws ClassCastException.
        params.rightMargin -= marginOffset;
        v.setLayoutParams(params);
        v.setBackgroundColor(getResources().getColor(R.color.clear_background));
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Padding is set here and not in onCreateView because getView() returns null until
        // onCreateView has returned.
        setCustomPadding();
    }

    /**
     * Custom top and right padding for rows fragment
     */
    private void setCustomPadding() {
        // The 100 dp top padding leaves room for the top area, and the 148 dp right padding is
        // also kept by the other two padding methods.
        getView().setPadding(0, Utils.dpToPx(100, getActivity()), Utils.dpToPx(148, getActivity()), 0);
    }

    private void setTopHiddenPadding() {
        // Drops only the top padding, so the rows move up into the space the hidden top area used.
        getView().setPadding(0, 0, Utils.dpToPx(148, getActivity()), 0);
    }

    /**
     * Public so other code can return to the default layout; it sets the same values as
     * setCustomPadding.
     */
    public void restoreCustomPadding() {
        getView().setPadding(0, Utils.dpToPx(100, getActivity()), Utils.dpToPx(148, getActivity()), 0);
    }

    /**
     * rowsAdapter must be the adapter that feeds these rows, because its index 0 decides which
     * layout is used. A null adapter makes the listener do nothing.
     */
    protected OnItemViewSelectedListener getItemViewSelected(final ArrayObjectAdapter rowsAdapter) {
        return new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

                if (rowsAdapter != null) {
                    // This is a reference comparison, so only the exact row object at index 0
                    // counts as the first row. Any other row hides the top area, and the cast
                    // below throws if the host is not a TVMainActivity.
                    if (rowsAdapter.get(0) == row) {

                        ((TVMainActivity) getActivity()).showTopFragment(true);
                        restoreCustomPadding();

                    } else {

                        ((TVMainActivity) getActivity()).showTopFragment(false);
                        setTopHiddenPadding();

                    }
                }
            }
        };
    }


    /**
     * Run with execute(lead). Only the first DynamicLeadModel argument is read.
     */
    public class RetrieveCategoryFromDLTask extends AsyncTask<DynamicLeadModel, Integer, CategoryModel> {

        /**
         * Passed to the parser as a template object, and the parser's return value is cast to
         * CategoryModel.
         */
        CategoryModel category = new CategoryModel();

        @Override
        protected CategoryModel doInBackground(DynamicLeadModel... dynamicLeadModels) {

            DynamicLeadModel dlModel = dynamicLeadModels[0];
            CategoryModel model = null;
            try {
                // Any of these three exceptions leaves model null, and onPostExecute reports that
                // as "not available".
                model = (CategoryModel) CommonParser.parse(dlModel.getFeedURL(), category);
            } catch (ConnectionException | ParserException | NotFoundException e) {
                e.printStackTrace();
            }

            return model;


        }

        @Override
        protected void onPostExecute(CategoryModel category) {
            // The user left the screen while the feed was read: there is nothing to open from.
            if (!isAdded()) {
                return;
            }
            // A null result means reading or parsing failed.
            if (category != null) {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("category", category);
                startActivity(intent);

            } else
                Toast.makeText(getActivity(), "This program is currently not available", Toast.LENGTH_LONG).show();


        }
    }

    /**
     * Same flow as RetrieveCategoryFromDLTask, but it parses a ProgramModel and opens
     * EventDetailsActivity.
     */
    public class RetrieveProgramFromDLTask extends AsyncTask<DynamicLeadModel, Integer, ProgramModel> {

        ProgramModel detailedProgram = new ProgramModel();

        @Override
        protected ProgramModel doInBackground(DynamicLeadModel... dynamicLeadModels) {

            DynamicLeadModel dlModel = dynamicLeadModels[0];
            ProgramModel model = null;
            try {
                model = (ProgramModel) CommonParser.parse(dlModel.getFeedURL(), detailedProgram);
            } catch (ConnectionException | ParserException | NotFoundException e) {
                e.printStackTrace();
            }

            return model;

        }

        @Override
        protected void onPostExecute(ProgramModel detailed) {
            // Skips the result if the fragment is no longer attached, because getActivity() would
            // then have no activity to start from.
            if (!isAdded()) {
                return;
            }
            if (detailed != null) {
                Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                // The receiving activity must read the extra under this exact key.
                intent.putExtra("programDetailed", detailed);
                startActivity(intent);

            } else
                Toast.makeText(getActivity(), "This program is currently not available", Toast.LENGTH_LONG).show();


        }
    }



}
