/*
 * Fan variant of the card animator: collapsing lays cards out the same way as the cascade variant,
 * while selecting a card moves it to the top of the visible area, sends earlier cards just above
 * it and gathers later cards into a short stack at the bottom.
 */
package app.cardstack.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.android.dazhihui.util.cardstack.CardStackView;

public class CardStackFanAnimator extends CardStackAnimator {

    public CardStackFanAnimator(CardStackView stackView) {
        super(stackView);
    }

    @Override
    public void layoutCards(final CardStackView.ViewHolder holder) {
        int currentY = stackView.getPaddingTop();
        for (int i = 0; i < stackView.getChildCount(); i++) {
            View view = stackView.getChildAt(i);
            view.clearAnimation();
            CardStackView.LayoutParams layoutParams = (CardStackView.LayoutParams) view.getLayoutParams();
            currentY += layoutParams.topMargin;
            ObjectAnimator animator;
            if (i != 0) {
                currentY -= (stackView.getOverlapGaps() * 2);
                animator = ObjectAnimator.ofFloat(view, View.Y, view.getY(), currentY);
                animatorSet.play(animator);
            } else {
                //保证第一个数据能放上去
                animator = ObjectAnimator.ofFloat(view, View.Y, view.getY(), currentY);
                animatorSet.play(animator);
            }
            currentY += layoutParams.headerHeight;
        }
    }

    @Override
    public void layoutOnSelect(CardStackView.ViewHolder holder, int position) {
        View selectedView = holder.itemView;
        selectedView.clearAnimation();
        // Adding getScrollY keeps the target at the top of what is currently visible rather than
        // at the top of the content.
        ObjectAnimator animator = ObjectAnimator.ofFloat(selectedView, View.Y, selectedView.getY(), stackView.getScrollY() + stackView.getPaddingTop());
        animatorSet.play(animator);
        //选中之前的卡片移出顶部，之后的卡片堆叠到底部，超出底部堆叠数目的移到可见区域以下
        int index = 0;
        for (int i = 0; i < stackView.getChildCount(); i++) {
            if (i != stackView.getSelectPosition()) {
                View itemView = stackView.getChildAt(i);
                itemView.clearAnimation();
                // index counts only cards placed in the bottom stack. Example: selecting position
                // 2 of 8 cards with numBottomShow 3 stacks cards 3, 4 and 5 and moves 6 and 7
                // below the visible height.
                if (i > stackView.getSelectPosition() && index < stackView.getNumBottomShow()) {
                    int moveY = stackView.getShowHeight() - getBottomOffset(index);
                    moveY += stackView.getScrollY();
                    ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(itemView, View.Y, itemView.getY(), moveY);
                    animatorSet.play(bottomAnim);
                    index++;
                } else if (i < stackView.getSelectPosition()) {
                    // Each earlier card ends its own height above the visible top, just out of
                    // view.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(itemView, View.Y, itemView.getY(), stackView.getScrollY() - itemView.getHeight());
                    animatorSet.play(anim);
                } else {
                    // Reached by later cards once the bottom stack already holds numBottomShow
                    // cards.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(itemView, View.Y, itemView.getY(), stackView.getShowHeight() + stackView.getScrollY());
                    animatorSet.play(anim);
                }
            }
        }
    }
}
