/*
 * Request whose path can be rewritten for paging and extra filters. fixSource reparses the query,
 * sets limit and offset, joins the added filters onto the existing one and re-encodes every value.
 * The two-argument constructor keeps the path as given.
 */
package com.solbetra.remote.request;

import android.net.Uri;

import com.solbetra.remote.base.SimpleEliteRequest;
import com.google.common.base.Joiner;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SourceRequest<T> extends SimpleEliteRequest<T> {

    public SourceRequest(Class<T> clazz,
                         String originalSource,
                         Collection<String> withFilters,
                         int limit,
                         int offset) {

        super(fixSource(originalSource, withFilters, limit, offset), clazz);

    }

    public SourceRequest(Class<T> clazz, String source) {
        super(source, clazz);
    }

    private static String fixSource(String originalSource,
                                    Collection<String> withFilters,
                                    int limit,
                                    int offset) {

        // The dummy host only lets Uri parse the query; only the path and the parameters are kept.
        final Uri uri = Uri.parse("http://x" + originalSource);
        final Map<String, String> args = Maps.newHashMap();

        for (String key : uri.getQueryParameterNames()) {
            args.put(key, uri.getQueryParameter(key));
        }

        args.put("limit", "" + limit);
        args.put("offset", "" + offset);

        // Example: "/players?filter=a%3D1" with ["b=2"], limit 20 and offset 40 gives filter
        // "a=1&b=2", limit "20" and offset "40". Null extra filters are skipped.
        if (withFilters != null) {
            String originalFilter = Uri.decode(args.get("filter"));
            List<String> filters = new ArrayList<String>(2);

            filters.add(originalFilter);
            for (String withFilter : withFilters) {
                if (withFilter != null) {
                    filters.add(withFilter);
                }
            }
            if (!filters.isEmpty()) {
                final String finalFilter = Joiner.on("&").skipNulls().join(filters);
                System.out.println("finalFilter = " + finalFilter);
                args.put("filter", finalFilter);
            }
        }

        // The parameters come from a HashMap, so their order in the URL is not fixed. Values are
        // encoded with "," left as it is, so the filter above becomes "a%3D1%26b%3D2".
        StringBuilder sb = new StringBuilder();
        sb.append(uri.getPath());

        if (args.size() >= 0) {
            sb.append("?");
            final Iterator<Map.Entry<String, String>> i = args.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<String, String> entry = i.next();
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(Uri.encode(entry.getValue(), ","));
                if (i.hasNext()) {
                    sb.append("&");
                }
            }
        }
        return sb.toString();
    }
}
