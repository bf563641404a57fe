// Stand-in for the com.ms.banner Banner library (not served here): only the members this app calls.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/** 每页先 createView 再马上 onBind 该页的数据。 */
public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
