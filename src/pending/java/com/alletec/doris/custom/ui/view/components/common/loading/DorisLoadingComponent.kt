/*
 * Passes a DorisLoadingView to the generic LoadingComponent base and adds nothing else.
 */
package com.alletec.doris.custom.ui.view.components.common.loading

import com.alletec.doris.custom.ui.view.components.common.loading.base.LoadingComponent

class DorisLoadingComponent(view: DorisLoadingView) : LoadingComponent<DorisLoadingView>(view)
