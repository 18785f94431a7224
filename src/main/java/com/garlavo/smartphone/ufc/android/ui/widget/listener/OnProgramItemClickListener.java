/*
 * Item click listener fixed to NLSProgram items, adding no methods of its own.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.listener;

import com.garlavo.services.bean.NLSProgram;

public interface OnProgramItemClickListener extends OnItemClickListener<NLSProgram> {
}
