/*
 * Drives the tap animation of a CardStackView. selectItem chooses between collapsing the selected
 * card and switching to another, subclasses add per-card animators to the shared AnimatorSet
 * through layoutCards or layoutOnSelect, and this class attaches listeners that update the
 * selected position, the scroll lock and the holder callbacks. Each tap builds a fresh
 * AnimatorSet, so listeners from an earlier tap never fire again. getCardStepHeight and
 * getBottomOffset give subclasses distances derived from the overlap gaps.
 */
package app.cardstack.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.dazhihui.util.cardstack.CardStackView;

public abstract class CardStackAnimator {

    public CardStackView stackView;
    public AnimatorSet animatorSet;

    public CardStackAnimator(CardStackView stackView) {
        this.stackView = stackView;
    }

    public int getDuration() {
        return stackView.getDuration();
    }

    public void initAnimator() {
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(getDuration());
    }

    /**
     * Taps made while an animation runs are dropped. Tapping the selected position collapses it,
     * and any other position switches to it. With a single child the set is ended right after
     * start, which jumps to final values and fires the end listener at once.
     */
    public void selectItem(final CardStackView.ViewHolder holder, int position) {
        //如果动画正在进行中，不执行点击事件
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        initAnimator();
        if (stackView.getSelectPosition() == position) {
            collapseCard(holder);
        } else {
            switchCard(holder, position);
        }
        if (stackView.getChildCount() == 1) {
            animatorSet.end();
        }
    }

    /**
     * Subclass animators must be added before start. On start the card is marked not expanded and
     * scrolling is re-enabled; the selection is cleared to -1 only on end, so a cancelled collapse
     * keeps it. State codes passed are 0 on start, 1 on end and 2 on cancel.
     */
    public final void collapseCard(final CardStackView.ViewHolder holder) {
        layoutCards(holder);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                stackView.setSelectPosition(-1);
                holder.onAnimationStateChange(1, false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                holder.onAnimationStateChange(2, false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                holder.onItemExpand(false);
                stackView.setScrollEnable(true);
                holder.onAnimationStateChange(0, false);
            }
        });
        animatorSet.start();
    }


    public final void switchCard(final CardStackView.ViewHolder holder, int position) {
        int previousSelectedPosition = stackView.getSelectPosition();
        // Looked up before the selection changes; the previous card is told it is no longer
        // expanded immediately, not when the animation starts.
        final CardStackView.ViewHolder previousCard = stackView.getViewHolder(previousSelectedPosition);
        if (previousCard != null) {
            previousCard.onItemExpand(false);
        }
        // Set before layoutOnSelect because subclasses read getSelectPosition to decide where each
        // card goes.
        stackView.setSelectPosition(position);
        layoutOnSelect(holder, position);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                holder.onItemExpand(true);
                if (previousCard != null) {
                    previousCard.onAnimationStateChange(1, false);
                }
                holder.onAnimationStateChange(1, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (previousCard != null) {
                    previousCard.onAnimationStateChange(2, false);
                }
                holder.onAnimationStateChange(2, true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Scrolling stays off after a switch ends; only a collapse turns it back on.
                stackView.setScrollEnable(false);
                if (previousCard != null) {

                    previousCard.onAnimationStateChange(0, false);
                }
                holder.onAnimationStateChange(0, true);
            }
        });
        animatorSet.start();
    }

    /**
     * 展开后和折叠之后所有展示的位置
     */
    public abstract void layoutCards(CardStackView.ViewHolder holder);

    /**
     * 选中某个后所有展示的位置
     *
     * @param selectHolder 展示的卡片
     */
    public abstract void layoutOnSelect(CardStackView.ViewHolder selectHolder, int selectPosition);

    /**
     * 获取当前卡片步长 （开始到结束 移动的距离）
     */
    public int getCardStepHeight() {
        // Needs at least one child. Example: a 300 px first card with a collapse gap of 20 gives
        // 300 - 40 = 260.
        return stackView.getChildAt(0).getMeasuredHeight() - (stackView.getOverlapGapsCollapse() * 2);
    }

    /**
     * 获取底部卡片偏移的量
     */
    public int getBottomOffset(int index) {
        // With 10 children, numBottomShow 3 and gap 10, indices 0, 1 and 2 give 30, 20 and 10;
        // with 3 children only two cards stack, so index 0 gives 10 × (3 - 0 - 1) = 20.
        int result;
        if (stackView.getChildCount() - 1 > stackView.getNumBottomShow()) {
            result = stackView.getOverlapGapsCollapse() * (stackView.getNumBottomShow() - index);
        } else {
            result = stackView.getOverlapGapsCollapse() * (stackView.getChildCount() - index - 1);
        }
        return result;
    }
}
