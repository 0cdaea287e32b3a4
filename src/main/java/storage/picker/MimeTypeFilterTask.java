/*
 * Asks the ContentResolver for each uri's type and appends a uri to the shared result list when
 * its type matches any of the given mime patterns, keeping input order. A uri whose type is null
 * is skipped, and one whose lookup throws is logged and skipped, so a single failure does not stop
 * the loop.
 */
package storage.picker;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;

import logging.Logger;

class MimeTypeFilterTask implements Runnable {

  final ArrayList uris;
  final ContentResolver resolver;
  final String[] mimeTypes;
  final ArrayList result;

  MimeTypeFilterTask(ArrayList uris, ContentResolver resolver, String[] mimeTypes, ArrayList result) {
    this.uris = uris;
    this.resolver = resolver;
    this.mimeTypes = mimeTypes;
    this.result = result;
  }

  @Override
  public void run() {
    for (Uri uri : (ArrayList<Uri>) uris) {
      try {
        String currentMime = this.resolver.getType(uri);
        if (currentMime != null) {
          // add the uri to the list once when it matches a mime type in the array
          for (String mime : this.mimeTypes) {
            if (PickerUtils.mimeMatches(currentMime, mime)) {
              this.result.add(uri);
              break;
            }
          }
        }
      } catch (Exception e) {
        Logger.logException(e);
      }
    }
  }

}
