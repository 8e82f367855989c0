/*
 * Contract every site searcher implements: keyword and user agent in, parsed videos out.
 */
package com.obnevio.dyvideo;

import java.io.IOException;
import java.util.List;

public interface SiteSearcher {
    List<WebVideo> search(String keyword, String userAgent) throws IOException;
}
