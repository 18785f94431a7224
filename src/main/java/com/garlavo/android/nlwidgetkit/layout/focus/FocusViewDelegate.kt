/*
 * Picks the view that should get focus next when a directional focus move starts from a view
 * inside the delegated container. findNextFocus keeps a candidate that already lies inside the
 * container; otherwise it uses the focused view's own nextFocus id, or else up to four ids per
 * direction that NextFocusFinder read for the container when it was built. An id equal to
 * focus_non_view blocks the move by returning the focused view itself. A target that is an
 * IFocusView gives way to its remembered lastFocusedView or to its first focusable descendant, and
 * lastFocused changes only through setLastFocusedView.
 */
package com.garlavo.android.nlwidgetkit.layout.focus

import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.garlavo.android.nlwidgetkit.R

open class FocusViewDelegate(
    private val view: View,
    attrs: AttributeSet?
) : IFocusDelegate {

    /**
     * Ids are read once, at construction, so later runtime changes to the container's nextFocus
     * ids do not reach findFocusByIds.
     */
    private val focusFinder = NextFocusFinder(view, attrs)

    private var lastFocused: View? = null

    override val lastFocusedView: View?
        get() = lastFocused

    /**
     * nextFocus is the candidate found by the default search, and it is returned unchanged when no
     * id applies or when no id resolves. Example: with direction FOCUS_RIGHT and
     * focused.nextFocusRightId == focus_non_view, hasNextFocusInDirection is true and the blocking
     * check is true, so focused is returned and focus stays put. A null focused returns null
     * before any lookup.
     */
    open fun findNextFocus(focused: View?, direction: Int, nextFocus: View?): View? {
        focused ?: return null

        // This test is strict, so a nextFocus equal to the container itself does not count as a
        // descendant.
        if (isDescendantOfView(nextFocus)) {
            return nextFocus
        }

        return if (hasNextFocusInDirection(focused, direction)) {
            // 首选从 xml 上定义的 nextFocus id
            // 1. 如果 id = @id/focus_non_view 则无法获取焦点
            // 2. 如果 id -1 则表示没有定义
            // 3. id 为目标元素的 id, 该元素可以是容器, 但没有可用 lastFocusedView -> 则在容器中找到可用元素

            if (isFocusNonViewInDirection(focused, direction)) {
                // 1. 无法获取焦点
                focused
            } else {
                // 2. 3
                findFocusFromNextId(focused, direction) ?: nextFocus
            }
        } else {
            // 如果当前元素没有定义 nextFocus, 有可能父容器定义了, 这里不递归寻找
            if (isFocusNonViewInDirection(view, direction)) {
                // 1. 无法获取焦点
                focused
            } else {
                // 目的找到 nextFocusId 字段, 需要遍历 view 的子节点比较麻烦,
                // 这里通过 NextFocusFinder 来获取
                findFocusByIds(direction) ?: nextFocus
            }
        }
    }

    /**
     * Only the second argument is stored, and the first has no effect on the state.
     */
    open fun setLastFocusedView(view: View?, focused: View?) {
        lastFocused = focused
    }

    /**
     * Climbs the parent chain one level per call. Example: for child -> group -> view, the first
     * call sees group, recurses on group, and its parent equals view, so the result is true. The
     * climb stops at the first parent that is not a ViewGroup.
     */
    protected fun isDescendantOfView(ancestor: View?): Boolean {
        ancestor ?: return false
        val parent = ancestor.parent
        return parent == view || (parent is ViewGroup && isDescendantOfView(parent))
    }

    /**
     * Only the four arrow directions are checked, so FOCUS_FORWARD and FOCUS_BACKWARD always give
     * false.
     */
    protected fun isFocusNonViewInDirection(focused: View, direction: Int): Boolean {
        return when(direction) {
            View.FOCUS_LEFT -> R.id.focus_non_view == focused.nextFocusLeftId
            View.FOCUS_UP -> R.id.focus_non_view == focused.nextFocusUpId
            View.FOCUS_RIGHT -> R.id.focus_non_view == focused.nextFocusRightId
            View.FOCUS_DOWN -> R.id.focus_non_view == focused.nextFocusDownId
            else -> false
        }
    }

    /**
     * View.NO_ID means no id was set. Unknown directions count as not set.
     */
    protected fun hasNextFocusInDirection(focused: View, direction: Int): Boolean {
        return when (direction) {
            View.FOCUS_LEFT -> View.NO_ID != focused.nextFocusLeftId
            View.FOCUS_RIGHT -> View.NO_ID != focused.nextFocusRightId
            View.FOCUS_UP -> View.NO_ID != focused.nextFocusUpId
            View.FOCUS_DOWN -> View.NO_ID != focused.nextFocusDownId
            else -> false
        }
    }

    /**
     * Slots are tried in order 0 to 3, and the first view that is visible, enabled and yields a
     * focus target wins. Example: for ids [NO_ID, A, B, -1] with A gone, slot 0 and slot 3 are
     * skipped, A fails the visibility check and B is returned.
     */
    private fun findFocusByIds(direction: Int): View? {
        val ids = focusFinder.getIdsForDirection(direction)
        if (ids != null) {
            for (id in ids) {
                // 0 shows up when the styled array was null, because IntArray slots 1 to 3 then
                // keep their default. -1 is the same as View.NO_ID. A focus_non_view id in a slot
                // only skips that slot here and does not block the move.
                if (id == 0 || -1 == id || R.id.focus_non_view == id) {
                    continue
                }
                findViewByIdUpward(id)?.let {
                    if (it.visibility == View.VISIBLE && it.isEnabled) {
                        findFocusTarget(it)?.let { target ->
                            return target
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Unlike findFocusByIds, there is no visibility or enabled check on the found view beyond
     * isFocusableView. An id that resolves to nothing yields null, so the caller falls back to
     * nextFocus.
     */
    protected fun findFocusFromNextId(focused: View, direction: Int): View? {
        if (View.FOCUS_LEFT == direction) {
            if (View.NO_ID != focused.nextFocusLeftId) {
                return findFocusTarget(findViewByIdUpward(focused.nextFocusLeftId))
            }
        } else if (View.FOCUS_RIGHT == direction) {
            if (View.NO_ID != focused.nextFocusRightId) {
                return findFocusTarget(findViewByIdUpward(focused.nextFocusRightId))
            }
        } else if (View.FOCUS_UP == direction) {
            if (View.NO_ID != focused.nextFocusUpId) {
                return findFocusTarget(findViewByIdUpward(focused.nextFocusUpId))
            }
        } else if (View.FOCUS_DOWN == direction) {
            if (View.NO_ID != focused.nextFocusDownId) {
                return findFocusTarget(findViewByIdUpward(focused.nextFocusDownId))
            }
        }
        return null
    }

    /**
     * The order of preference is the IFocusView's remembered view, then its first focusable
     * descendant, then the view itself. A plain ViewGroup that is not an IFocusView is never
     * searched and is returned only if it is focusable itself.
     */
    protected fun findFocusTarget(view: View?): View? {
        view ?: return null

        if (view is IFocusView) {
            view.lastFocusedView?.let {
                if (isFocusableView(it)) {
                    return it
                }
            }

            if (view is ViewGroup) {
                findFocusableChild(view)?.let {
                    return it
                }
            }
        }

        return if (isFocusableView(view)) {
            view
        } else {
            null
        }
    }

    /**
     * The search is depth-first and pre-order, so a focusable child is returned before any of its
     * own children are looked at.
     */
    private fun findFocusableChild(group: ViewGroup?): View? {
        group ?: return null
        if (group.childCount > 0) {
            val size = group.childCount
            var child: View
            for (i in 0 until size) {
                child = group.getChildAt(i)
                if (isFocusableView(child)) {
                    return child
                }
                if (child is ViewGroup) {
                    findFocusableChild(child)?.let {
                        return it
                    }
                }
            }
        }
        return null
    }

    /**
     * "Focusable" here means visible and focusable and, in touch mode, also focusable in touch
     * mode. Parents' visibility is not checked.
     */
    protected fun isFocusableView(view: View?): Boolean {
        view ?: return false
        return view.visibility == View.VISIBLE && view.isFocusable &&
            (!view.isInTouchMode || view.isFocusableInTouchMode)
    }

    /**
     * Searches the target's own subtree, then the subtree of each parent in turn, so the match in
     * the nearest enclosing scope wins. Example: an id held by a sibling of the container is found
     * at the parent level. The climb ends at the first parent that is not a ViewGroup.
     */
    private fun findViewByIdUpward(id: Int, target: View? = view): View? {
        target ?: return null
        return target.findViewById<View>(id) ?: (target.parent as? ViewGroup)?.let {
            findViewByIdUpward(id, it)
        }
    }

    /**
     * Slot 0 of each direction's array holds the view's standard nextFocus id, and slots 1 to 3
     * hold the numbered styleable attributes, with -1 when they are unset. If view or attrs is
     * null the map stays empty, so every lookup returns null.
     */
    class NextFocusFinder(view: View?, attrs: AttributeSet?) {

        private val idsByDirection: MutableMap<Int, IntArray> = HashMap()

        /**
         * Returns null for any key that is not one of the four FOCUS_* constants stored in init.
         */
        fun getIdsForDirection(direction: Int): IntArray? {
            return idsByDirection[direction]
        }

        init {
            if (view != null && attrs != null) {
                // Because of the safe call on context the array may be null. In that case slots 1
                // to 3 stay 0, and findFocusByIds skips them.
                val array = view.context?.obtainStyledAttributes(
                    attrs,
                    R.styleable.IFocusView,
                    0,
                    0
                )

                idsByDirection[View.FOCUS_LEFT] = IntArray(4).apply {
                    this[0] = view.nextFocusLeftId
                    if (null != array) {
                        this[1] =
                            array.getResourceId(R.styleable.IFocusView_nextFocusLeft2, -1)
                        this[2] =
                            array.getResourceId(R.styleable.IFocusView_nextFocusLeft3, -1)
                        this[3] =
                            array.getResourceId(R.styleable.IFocusView_nextFocusLeft4, -1)
                    }
                }
                idsByDirection[View.FOCUS_RIGHT] = IntArray(4).apply {
                    this[0] = view.nextFocusRightId
                    if (null != array) {
                        this[1] =
                            array.getResourceId(R.styleable.IFocusView_nextFocusRight2, -1)
                        this[2] =
                            array.getResourceId(R.styleable.IFocusView_nextFocusRight3, -1)
                        this[3] =
                            array.getResourceId(R.styleable.IFocusView_nextFocusRight4, -1)
                    }
                }
                idsByDirection[View.FOCUS_UP] = IntArray(4).apply {
                    this[0] = view.nextFocusUpId
                    if (null != array) {
                        this[1] =
                            array.getResourceId(R.styleable.IFocusView_nextFocusUp2, -1)
                        this[2] = array.getResourceId(R.styleable.IFocusView_nextFocusUp3, -1)
                        this[3] = array.getResourceId(R.styleable.IFocusView_nextFocusUp4, -1)
                    }
                }
                idsByDirection[View.FOCUS_DOWN] = IntArray(4).apply {
                    this[0] = view.nextFocusDownId
                    if (null != array) {
                        this[1] =
                            array.getResourceId(R.styleable.IFocusView_nextFocusDown2, -1)
                        this[2] =
                            array.getResourceId(R.styleable.IFocusView_nextFocusDown3, -1)
                        this[3] =
                            array.getResourceId(R.styleable.IFocusView_nextFocusDown4, -1)
                    }
                }

                // The TypedArray is recycled only after all four directions have been read, since
                // it must not be used after recycle.
                array?.recycle()
            }
        }
    }
}
