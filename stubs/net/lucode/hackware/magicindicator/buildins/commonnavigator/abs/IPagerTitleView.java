/** Stand-in of the MagicIndicator library's IPagerTitleView, which can't be had here: a tab title that is told when its page is (de)selected. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
