/*
 * Wraps each UrlMacroReplacer substitution in a ListFilter that rewrites a whole list of report
 * URLs, so a tracker list can get click coordinates, a package name or a client id filled in. Each
 * filter builds a new list and leaves the input untouched. A null or empty input gives an
 * immutable empty list, so callers must not add to the result.
 */
package com.daldevel.universe.omb.data;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReplaceFilters {
    /**
     * Maps a URL list to a rewritten list; the filters in this class never return null.
     */
    public static interface ListFilter{
        public List<String> apply(List<String> report);
    }

    public static class PointReplaceFilter implements ListFilter{
        /**
         * Passed as the down point and up point: topLeft fills SZST_DX and SZST_DY, bottomRight
         * fills SZST_UX and SZST_UY.
         */
        private final PointF topLeft;
        private final PointF bottomRight;

        public PointReplaceFilter(PointF topLeft, PointF bottomRight) {
            this.topLeft = topLeft;
            this.bottomRight = bottomRight;
        }

        @Override
        public List<String> apply(List<String> report) {
            if (report != null && !report.isEmpty()){
                List<String> result = new ArrayList<>();
                for (String str: report){
                    // A URL that cannot be rewritten is kept as it was, since the replacer returns
                    // its input on any error.
                    result.add(UrlMacroReplacer.replacePlaceholders(str, topLeft, bottomRight));
                }
                return result;
            }else{
                return Collections.emptyList();
            }
        }
    }

    public static class PkgNameReplaceFilter implements ListFilter{
        private String packageName;

        public PkgNameReplaceFilter(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public List<String> apply(List<String> report) {
            if (report != null && !report.isEmpty()){
                List<String> result = new ArrayList<>();
                for (String str: report){
                    // Entries keep their positions, so the result lines up index for index with
                    // the input list.
                    result.add(UrlMacroReplacer.replacePackageName(str, packageName));
                }
                return result;
            }else{
                return Collections.emptyList();
            }
        }
    }

    public static class ClidReplaceFilter implements ListFilter{
        private String clientId;

        public ClidReplaceFilter(String clientId) {
            this.clientId = clientId;
        }

        @Override
        public List<String> apply(List<String> report) {
            if (report != null && !report.isEmpty()){
                List<String> result = new ArrayList<>();
                for (String str: report){
                    result.add(UrlMacroReplacer.replaceClientId(str, clientId));
                }
                return result;
            }else{
                return Collections.emptyList();
            }
        }
    }


}
