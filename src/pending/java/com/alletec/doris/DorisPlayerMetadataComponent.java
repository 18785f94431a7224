/*
 * Declares the player's metadata component, restating ExoPlayer's hooks for adding and removing
 * outputs that receive stream metadata.
 */
package com.alletec.doris;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.MetadataOutput;

public interface DorisPlayerMetadataComponent extends Player.MetadataComponent {

  @Override
  void addMetadataOutput(MetadataOutput output);

  @Override
  void removeMetadataOutput(MetadataOutput output);
}
