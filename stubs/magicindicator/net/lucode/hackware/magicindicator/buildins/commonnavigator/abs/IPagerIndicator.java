// Stand-in for MagicIndicator (not served here): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

/** 标题下的指示器（必须是 View），与标题横排叠在一起。 */
public interface IPagerIndicator {
    /** titles 里第 position 个标题向下一个移动了 positionOffset（0..1）。 */
    void onPageScrolled(ViewGroup titles, int position, float positionOffset);
}
