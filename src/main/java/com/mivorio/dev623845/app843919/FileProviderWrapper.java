/*
 * Subclass of FileProvider that adds no behaviour of its own.
 */
package com.mivorio.dev623845.app843919;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
