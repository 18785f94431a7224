/*
 * Shows Fight Pass categories on TV as a headers pane beside a rows pane. onCreate reads the
 * chosen category and the full category list from the intent extras. It builds one rows fragment
 * per category, keyed by list index in the inherited fragments map. It then finds the chosen
 * category's index by SEO name, shows that category's rows fragment next to the headers fragment,
 * and tells the headers fragment which position to highlight. The getters expose the chosen index
 * and the category list.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.ImageView;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.fragment.FightPassCategoryRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.fragment.FightPassHeadersFragment;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FightPassActivity extends TVMainActivity
{

	private CategoryModel mSelectedCategory;

	private ArrayList<CategoryModel> mCategories;

	private ImageView headerEmblem;

	private int mSelectedHeaderIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			mSelectedCategory = (CategoryModel) b.getSerializable("category");
			mCategories = (ArrayList<CategoryModel>) b.getSerializable("categories");
		}

		fragments = new LinkedHashMap<>();

		// Both extras are expected here, because this loop and the search below dereference
		// mCategories and mSelectedCategory.
		for (int i = 0; i < mCategories.size(); i++)
		{
			FightPassCategoryRowsFragment fpcr = new FightPassCategoryRowsFragment();
			Bundle args = new Bundle();

			args.putSerializable("category", mCategories.get(i));

			fpcr.setArguments(args);
			// The key is the category's list position, so the same index selects both the header
			// and its rows fragment.
			fragments.put(i, fpcr);
		}

		headersFragment = new FightPassHeadersFragment();
		
		for (int i = 0; i < mCategories.size(); i++)
		{
			// Categories are matched by SEO name rather than by object identity. For a list A, B,
			// C with the chosen name "B", the index is 1. If nothing matches, the index keeps the
			// int default of 0 and the first category is shown.
			if (mCategories.get(i).getSeoName().equals(mSelectedCategory.getSeoName()))
			{
				mSelectedHeaderIndex = i;
				break;
			}
		}

		rowsFragment = fragments.get(getSelectedHeaderIndex());
		
		// Add the fragments and commit

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.header_container, headersFragment, "CustomHeadersFragment").replace(R.id.rows_container,
				rowsFragment, "CustomRowsFragment");
		transaction.commit();

		// The highlight is set after the commit, with the same index that picked rowsFragment, so
		// the two panes agree.
		headersFragment.setSelectedPosition(getSelectedHeaderIndex());

	}

	public int getSelectedHeaderIndex()
	{
		return mSelectedHeaderIndex;
	}

	public ArrayList<CategoryModel> getCategories()
	{
		return mCategories;
	}
}
