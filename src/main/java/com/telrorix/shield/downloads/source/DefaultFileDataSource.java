/*
 * Creates ExoPlayer data source factories that read media from local files, using the library's
 * stock FileDataSource.Factory.
 */
package com.telrorix.shield.downloads.source;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

public final class DefaultFileDataSource {

  public static DataSource.Factory createFactory(){
    return new FileDataSource.Factory();
  }
}
