/*
 * Cascade variant of the card animator: collapsing places every card in an overlapping column, and
 * selecting a card pushes only the cards after it down by one card step, leaving the selected and
 * earlier cards where they are.
 */
package app.cardstack.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.android.dazhihui.util.cardstack.CardStackView;

public class CardStackCascadeAnimator extends CardStackAnimator {

    public CardStackCascadeAnimator(CardStackView stackView) {
        super(stackView);
    }


    @Override
    public void layoutCards(final CardStackView.ViewHolder holder) {
        // Each card starts at the previous card's header bottom plus its own top margin, pulled up
        // by twice the overlap gap except for the first. Example: padding 10, margins 0, header
        // 100 and gap 15 give Y values 10, 80 and 150.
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
        holder.itemView.clearAnimation();
        //选中卡片之后的卡片向下移动一个卡片步长
        for (int i = 0; i < stackView.getChildCount(); i++) {
            if (i != stackView.getSelectPosition()) {
                View itemView = stackView.getChildAt(i);
                itemView.clearAnimation();
                if (i > stackView.getSelectPosition()) {
                    // The target comes from the layout top, not the current Y, so a translation
                    // left from an earlier scroll does not add to the step.
                    int moveY = stackView.getChildAt(i).getTop() + getCardStepHeight();
                    ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(itemView, View.Y, itemView.getY(), moveY);
                    animatorSet.play(bottomAnim);
                }
            }
        }
    }


}
