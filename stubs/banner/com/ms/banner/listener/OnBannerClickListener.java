// Stand-in for the com.ms.banner Banner library (not served here): only the members this app calls.
package com.ms.banner.listener;

import java.util.List;

public interface OnBannerClickListener {
    /** position 为被点的页在 setPages 数据里的下标。 */
    void onBannerClick(List datas, int position);
}
