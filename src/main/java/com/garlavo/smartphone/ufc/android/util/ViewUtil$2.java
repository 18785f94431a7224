package com.garlavo.smartphone.ufc.android.util;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Sets the bitmap and then forwards both callbacks to an optional listener. Either field may be
 * null.
 */
final class ViewUtil$2
  implements ImageLoader.ImageListener
{
  ImageView imageView;
  ImageLoader.ImageListener listener;

  @Override
  public void onErrorResponse(VolleyError error)
  {
    if (this.listener != null)
      this.listener.onErrorResponse(error);
  }

  @Override
  public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
  {
    // The bitmap is set before forwarding, so the listener sees the view already updated.
    if (this.imageView != null)
      this.imageView.setImageBitmap(response.getBitmap());
    if (this.listener != null)
      this.listener.onResponse(response, isImmediate);
  }
}
