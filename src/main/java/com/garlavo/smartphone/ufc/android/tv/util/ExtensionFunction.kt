package com.garlavo.smartphone.ufc.android.tv.util

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.view.ViewParent
import android.widget.TextView
import android.widget.Toast
import com.garlavo.engine.application.manager.ConfigurationManager

/**
 * Sets the error text of this view with localization key
 * @param localizationKey the localization key of this text
 */
fun TextView.setLocalizedError(localizationKey: String) {
    error = ConfigurationManager.NLConfigurations.NLLocalization.getString(localizationKey)
}

/**
 * Returns the extra data of the intent that the activity holds
 * @return the extra data with the specified key or null if this activity has no intent
 */
fun <T> Activity.getActivityExtra(key: String): T? {
    return intent?.getIntentExtra(key)
}

/**
 * Returns the string extra data of the intent that the activity holds
 * @return the string extra data with the specified key or null if this activity has no intent
 */
fun Activity.getActivityStringExtra(key: String): String? {
    return intent?.getStringExtra(key)
}

/**
 * Returns the extra data of the intent
 * @return the extra data with the specified key or null if the intent has no such extra
 */
fun <T> Intent.getIntentExtra(key: String): T? {
    // Reads through getSerializableExtra, so the value must have been stored as a Serializable
    // extra.
    return getSerializableExtra(key) as? T
}

/**
 * Display a toast on the screen
 * @param text the text to display
 */
fun Fragment.showToast(text: CharSequence?, duration:Int = Toast.LENGTH_SHORT) {
    // Nothing is shown when the text is null or the fragment has no context.
    text?.let {
        context?.let {
            val toast = Toast.makeText(it, text, duration)
            toast.show()
        }
    }
}

/**
 * Display an alert dialog on the screen, do nothing when [Fragment.getContext] returns null
 * @param message the message to display
 * @param title the title to display
 */
fun Fragment.showAlertDialog(message: CharSequence, title: CharSequence) {
    context?.let {
        val builder = AlertDialog.Builder(it)
        builder.setMessage(message)
                .setTitle(title)
                .setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.ok")) { dialog, _ -> dialog.dismiss() }
        // The dialog is shown straight away and not returned, so only its OK button or the user
        // can dismiss it.
        builder.create().show()
    }
}

/**
 * Localize the string with localization key and display the resulted text as a toast on the screen
 * @param localizationKey the localization key used to look up the string to be localized
 * @param duration the duration ot display the toast, can be [Toast.LENGTH_SHORT] or [Toast.LENGTH_LONG]
 */
fun Fragment.showLocalizedToast(localizationKey: String, duration:Int = Toast.LENGTH_SHORT) {
    context?.let {
        Toast.makeText(it, ConfigurationManager.NLConfigurations.NLLocalization.getString(localizationKey), duration).show()
    }
}

/**
 * Returns the extra data of this fragment's arguments
 * @param key the key of the argument to get the value from
 * @return the value of the specified key, or null if this fragment has no argument
 * or the argument with the specified key does not exist or the specific type of the argument is not T
 */
fun <T> Fragment.getFragmentArgument(key: String?): T? {
    // Reads through getSerializable, so the argument must have been put as a Serializable; a null
    // key is passed on as given.
    return arguments?.getSerializable(key) as? T
}

/**
 * Returns whether this view has the other specified view as an ancestor
 * @return true if this view has the [checkedView] as an ancestor
 * or false if the view passed in is not an ancestor of this view
 */
fun View.hasAncestor(checkedView: ViewParent): Boolean {
    // The walk starts at the direct parent, so a view is never its own ancestor.
    var current: ViewParent? = parent
    while (current != null) {
        if (current == checkedView) {
            return true
        }
        // Climbs until a parent is null, so a detached tree is searched only up to its topmost
        // view.
        current = current.parent
    }
    return false
}

/**
 * Returns whether this view has the other specified view as an ancestor
 * @return true if this view has the [checkedView] as an ancestor
 * or false if the view passed in is not an ancestor of this view,
 * or it's not a [ViewParent], that is the [checkedView] passed in is not a [ViewGroup] in fact
 */
fun View.hasAncestorView(checkedView: View): Boolean {
    // A view that does not implement ViewParent cannot be anyone's parent, so false is returned
    // without walking.
    val checkedParent = checkedView as? ViewParent ?: return false
    return hasAncestor(checkedParent)
}
