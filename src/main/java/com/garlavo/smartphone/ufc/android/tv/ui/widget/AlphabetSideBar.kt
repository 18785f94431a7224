/*
 * Shows a scrollable row of letters inside a FrameLayout and tracks one selected letter, which
 * also becomes the focus target when focus enters from outside. Callers supply letters through
 * setAlphabetByString or setAlphabet. Both replace the adapter's list and select the smallest
 * letter. The adapter keeps every holder it creates as an observer, and setSelectedLetter sends
 * each new letter to all of them. Binding and selection updates both write focusedItemView, and
 * requestChildFocus uses it to send incoming focus to the selected item.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.BaseRecyclerViewHolder

class AlphabetSideBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called with the letter of a tapped item, before that letter becomes the selected one.
     */
    fun interface OnAlphabetClickListener {
        fun onAlphabetClick(character: Char)
    }

    private val inflater: LayoutInflater
    private val adapter: AlphabetAdapter
    private val recyclerView: RecyclerView
    /**
     * Item view of the selected letter. It is set on bind or on selection, and cleared when that
     * view is rebound to another letter. While it is null, incoming focus is not redirected.
     */
    private var focusedItemView: View? = null

    init {
        inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.comp_alphabet_side_bar, this, true)

        val alphabetResource = context.resources
        val elevation: Float =
            alphabetResource.getDimension(R.dimen.common_item_focused_elevation)
        adapter = AlphabetAdapter(inflater, elevation)

        recyclerView = findViewById(R.id.alphabet_recycler_view)
        recyclerView.adapter = adapter
        // The default layout is a left-to-right horizontal row; setOrientation replaces it.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    }

    /**
     * Sets the side bar letters from the first letters of the given names
     *
     * @param indicatorData names to take the letters from
     */
    fun setAlphabetByString(indicatorData: List<String>) {
        // Skip blank names, take the first character of each name
        // and convert it to uppercase
        val letters = indicatorData
            .filter { it.isNotBlank() }
            .map { it.first().uppercaseChar() }
            .distinct()
            .sorted()
        // For example, ["bob", " ", "alice", "Bea"] gives B, A, B, which becomes A, B after
        // distinct and sorted, and A is then selected. An empty or all-blank list empties the row
        // and leaves the previous selectedLetter value unchanged.
        adapter.setLetters(letters)
        // Set the first element as selected
        if (letters.isNotEmpty()) {
            // setSelectedLetter does nothing if this letter is already selected; the rebind
            // triggered by setLetters still marks its item.
            adapter.setSelectedLetter(letters[0])
        }
    }

    /**
     * Sets the side bar letters
     *
     * @param indicatorData letters to show
     */
    fun setAlphabet(indicatorData: Set<Char>) {
        val letters = indicatorData.sorted()
        adapter.setLetters(letters)
        // Set the first element as selected
        if (letters.isNotEmpty()) {
            adapter.setSelectedLetter(letters[0])
        }
    }

    fun setAlphabetItemClickListener(function: (character: Char) -> Unit) {
        adapter.setAlphabetClickListener(function)
    }

    fun setAlphabetItemFocusChangeListener(function: (view: View, hasFocus: Boolean) -> Unit) {
        adapter.setItemFocusChangeListener(function)
    }

    /**
     * Replacing the layout manager makes the RecyclerView lay its items out again; reverse layout
     * stays off.
     */
    fun setOrientation(orientation: Int) {
        recyclerView.layoutManager = LinearLayoutManager(context, orientation, false)
    }

    /**
     * Set selected state for specific indicator
     *
     * @param alphabet Needs to select alphabet
     */
    fun setSelection(alphabet: Char) {
        adapter.setSelectedLetter(alphabet)
    }

    /**
     * Moves the focus to the selected letter item when the side bar gets the focus from outside
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        // Focus is moved to the selected item only when it first enters the side bar; once a child
        // already holds focus, moves between items are left alone.
        if (!hasFocus()) {
            focusedItemView?.requestFocus()
        }
        super.requestChildFocus(child, focused)
    }

    override fun focusSearch(direction: Int): View? {
        return super.focusSearch(direction)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        return super.focusSearch(focused, direction)
    }

    /**
     * Holds one letter's view and, as an Observer, updates its own selected state whenever the
     * adapter announces a new selection.
     */
    private inner class AlphabetHolder constructor(itemView: View, itemElevation: Float) :
        BaseRecyclerViewHolder(itemView, itemElevation), Observer {
        private val textView: TextView
        private var boundLetter: Char? = null

        init {
            textView = itemView.findViewById(R.id.alphabet_text)
        }

        fun bindLetter(letter: Char) {
            boundLetter = letter
            textView.text = letter.toString()
        }

        /**
         * Every registered holder is told about each selection, so the old item clears its state
         * and the new one sets it in the same pass.
         */
        override fun onLetterSelected(letter: Char) {
            val isSelected = boundLetter == letter
            itemView.isSelected = isSelected
            // A holder whose view has no parent still updates its selected flag but does not
            // become the focus target.
            if (isSelected && itemView.parent != null) {
                // Keeps focusedItemView on whichever attached holder shows the new selection.
                focusedItemView = itemView
            }
        }
    }

    private interface Observer {
        fun onLetterSelected(letter: Char)
    }

    private inner class AlphabetAdapter(
        private val layoutInflater: LayoutInflater,
        private val elevation: Float
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val letters = mutableListOf<Char>()
        private var selectedLetter: Char? = null
        /**
         * Every holder created in createAlphabetHolder is added here, and setSelectedLetter
         * notifies each of them.
         */
        private val holders: MutableList<Observer> = mutableListOf()
        private var clickListener: OnAlphabetClickListener? = null
        private var focusChangeListener: OnFocusChangeListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createAlphabetHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            onBindAlphabetHolder(holder as AlphabetHolder, position)
        }

        override fun getItemCount(): Int {
            return letters.size
        }

        private fun createAlphabetHolder(parent: ViewGroup, viewType: Int): AlphabetHolder {
            val itemView: View = layoutInflater.inflate(R.layout.item_alphabet, parent, false)
            val alphabetHolder = AlphabetHolder(itemView, elevation)
            // Set focus listener for each item view
            alphabetHolder.setItemOnFocusChangeListener { v, hasFocus ->
                // Callback alphabet item focus listener
                focusChangeListener?.onFocusChange(v, hasFocus)
            }
            holders.add(alphabetHolder)
            return alphabetHolder
        }

        private fun onBindAlphabetHolder(holder: AlphabetHolder, position: Int) {
            val letter = getLetter(position)
            holder.bindLetter(letter)
            val isSelected = isLetterSelected(letter)
            holder.itemView.isSelected = isSelected
            // The listener captures this bind's letter, so a rebound view reports its new letter.
            // The outside callback runs before the selection changes.
            holder.itemView.setOnClickListener {
                clickListener?.onAlphabetClick(letter)
                setSelectedLetter(letter)
            }
            // Keeps focusedItemView in step with recycling: a view rebound to the selected letter
            // becomes the target, and the current target is dropped when it is rebound to another
            // letter.
            if (isSelected) {
                focusedItemView = holder.itemView
            } else if (focusedItemView === holder.itemView) {
                focusedItemView = null
            }
        }

        fun setAlphabetClickListener(function: (character: Char) -> Unit) {
            clickListener = OnAlphabetClickListener { char ->
                function(char)
            }
        }

        fun setItemFocusChangeListener(function: (view: View, hasFocus: Boolean) -> Unit) {
            focusChangeListener = OnFocusChangeListener { v, hasFocus ->
                function(v, hasFocus)
            }
        }

        fun setLetters(dataList: List<Char>) {
            letters.clear()
            letters.addAll(dataList)
            // Rebinding every item reapplies each item's selected flag against the current
            // selectedLetter.
            notifyDataSetChanged()
        }

        private fun isLetterSelected(letter: Char): Boolean {
            return selectedLetter == letter
        }

        fun setSelectedLetter(letter: Char) {
            // Choosing the current letter again returns without notifying, so clicking the
            // selected item changes nothing here.
            if (selectedLetter != letter) {
                selectedLetter = letter
                for (observer in holders) {
                    observer.onLetterSelected(letter)
                }
            }
        }

        private fun getLetter(position: Int): Char {
            return letters[position]
        }
    }
}
