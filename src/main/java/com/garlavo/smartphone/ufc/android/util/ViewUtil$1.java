package com.garlavo.smartphone.ufc.android.util;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley listener that puts the loaded bitmap into imageView. Errors leave the current image
 * unchanged.
 */
final class ViewUtil$1
  implements ImageLoader.ImageListener
{
  ImageView imageView;

  @Override
  public void onErrorResponse(VolleyError error)
  {
  }

  @Override
  public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
  {
    // Volley may call this at once with a null bitmap while loading.
    if (response.getBitmap() != null)
      this.imageView.setImageBitmap(response.getBitmap());
  }
}
