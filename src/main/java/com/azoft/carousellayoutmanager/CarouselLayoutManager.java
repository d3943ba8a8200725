/*
 * Lays out nine adapter components as a looping carousel of overlapping cards in a StackLayout,
 * sized largest at centre slot 4 and fanned along Y in vertical mode or along X in horizontal
 * mode. setAdapter fills the data list and builds the nine-entry window addComponents, whose list
 * index is the slot. The first size estimate then computes per-slot sizes and attaches the
 * children. Each drag step scales and nudges paired slots, and once a growing slot outsizes its
 * partner the window shifts one place round the ring and every slot snaps back to its rest size
 * and offset. A fast release picks a target data index 1 to 10 items away and posts the shared
 * EndOrStartRunning on the UI dispatcher, which repeats the same step until the target is reached
 * or its direction flag is cleared. In horizontal mode four blank views sit between the last and
 * first data item, and drags stop at them.
 */
package com.azoft.carousellayoutmanager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import ohos.agp.components.AttrSet;
import ohos.agp.components.Component;
import ohos.agp.components.DirectionalLayout;
import ohos.agp.components.LayoutScatter;
import ohos.agp.components.StackLayout;
import ohos.agp.components.Text;
import ohos.agp.components.VelocityDetector;
import ohos.app.Context;
import ohos.app.dispatcher.TaskDispatcher;
import ohos.hiviewdfx.HiLog;
import ohos.hiviewdfx.HiLogLabel;
import ohos.multimodalinput.event.TouchEvent;

/**
 * 循环滑动的 布局
 */
public class CarouselLayoutManager extends StackLayout implements Component.TouchEventListener, Component.EstimateSizeListener {

    // 九宫格 方式 九个格子
    private static final int VISIBLE_MAX_NUM = 9;

    /**
     * Log label the fling methods use to record the random step and target.
     */
    private static final HiLogLabel LABEL = new HiLogLabel(HiLog.LOG_APP, 0x201, "MY_TAG");

    /**
     * Kept only so getCustomAdapterImp can return it; components are pulled from the adapter once,
     * in setAdapter.
     */
    private CustomAdapterImp customAdapterImp;

    // 可循环滑动视图数据源
    private List<Component> dataComponents = new ArrayList<>();

    /**
     * The visible window in ring order: index i is slot i and slot 4 is the centre, with nine
     * entries between shifts. A shift briefly holds ten, the new entry added at one end before the
     * far end is dropped; the reset methods index childWidth and childHeight by position, so they
     * must only run at nine.
     */
    private List<Component> addComponents = new ArrayList<>();

    // 横向模式下 在数据首尾之间填充的空白视图
    private List<Component> blankComponents = new ArrayList<>();

    // 布局模式 1位竖向 0为横向
    private int orientation;

    // 滑动时 速率检测
    private VelocityDetector velocityDetector = null;

    /**
     * Set on the first vertical layout, as isLayoutHorizontal is on the first horizontal one, so
     * each layout method attaches the children only once; later estimates only recompute slot
     * sizes.
     */
    private boolean isLayoutVertical = false;
    private boolean isLayoutHorizontal = false;

    // 控件宽和高
    private int widthSize = 0;
    /**
     * Both sizes come from the estimate specs and stay 0 until the first estimate; onMeasure and
     * every reset derive slot sizes and centring offsets from them.
     */
    private int heightSize = 0;

    //竖向模式  九个子View 的宽  和 横向模式  九个子View 的高
    private float[] childWidth;
    /**
     * Nine per-slot heights used in horizontal mode, filled by onMeasure and mirrored around slot
     * 4; childWidth plays the same part in vertical mode.
     */
    private float[] childHeight;

    // 九宫格  点中位置距离顶部的距离
    private static final int CENTER_MARGIN = 50;

    // 滑动 位移刷新的参数 偏移量
    private float oldX = 0;
    /**
     * With oldX, the pointer position from the previous down or move event; each move compares
     * against it to pick a direction, and a release or cancel sets both to 0.
     */
    private float oldY = 0;
    /**
     * Reset to blank 0 when a right shift passes data item 0 and cleared when a left shift passes
     * the last data item; while it is in the window, rightward drags are ignored.
     */
    private Component firstBlankComponent;  // 当前显示的首个空白视图
    /**
     * Set to the last blank when a left shift passes the last data item and cleared when a right
     * shift passes data item 0; while it is in the window, leftward drags are ignored.
     */
    private Component lastBlankComponent;
    /**
     * UI dispatcher from the context; cycle posts the fling runnable on it, so every animation
     * step runs on the UI thread.
     */
    private TaskDispatcher taskDispatcher;
    /**
     * One runnable shared by every fling; sendRunnable overwrites its target and mode, so a new
     * fling retargets it instead of creating another.
     */
    private EndOrStartRunning endOrStartRunning;
    /**
     * Picks which horizontal shift run performs: true gives the left shift, false the right.
     * rapidLeftSlide sets it true and rapidRightSlide false.
     */
    private boolean isHorizontalBoundary = false;
    /**
     * Direction flags: a fling sets one, run only steps while the matching one is set, and each
     * step method clears its own flag when it stops, which a drag call does after every step.
     */
    private boolean isVerticalBottom = false;
    private boolean isVerticalTop = false;
    private boolean isHorizontalLeft = false;
    private boolean isHorizontalRight = false;


    /**
     * Picks which group of flag checks run uses: true after bottom and left flings, false after
     * top and right ones.
     */
    private boolean isBack = false;


    /**
     * Registers itself for touch and size-estimate callbacks, then creates the velocity detector,
     * the shared fling runnable and the UI dispatcher it is posted to.
     */
    public CarouselLayoutManager(Context context, AttrSet attrSet) {
        super(context, attrSet);

        setTouchEventListener(this);
        setEstimateSizeListener(this);
        if (velocityDetector == null) {
            velocityDetector = VelocityDetector.obtainInstance();
        }
        if (endOrStartRunning == null) {
            endOrStartRunning = new EndOrStartRunning();
        }
        if (taskDispatcher == null) {
            taskDispatcher = context.getUITaskDispatcher();
        }
    }

    /**
     * 设置 适配器
     *
     * @param adapter 适配器
     */
    public void setAdapter(CustomAdapterImp adapter) {
        // Orientation must be set before this call, since it chooses how the window is built; with
        // neither orientation the window stays empty. The adapter and orientation must also be in
        // place before the first size estimate, which attaches the window.
        this.customAdapterImp = adapter;
        // A null adapter gives zero items; either window layout below takes sublists that need at
        // least five data items.
        int count = adapter == null ? 0 : adapter.getCount();

        // 塞数据
        for (int i = 0; i < count; i++) {
            // Each component is fetched once with no view to reuse, and these same instances are
            // then moved between slots.
            Component component = adapter.getComponent(i, null);
            dataComponents.add(component);
        }
        addComponents.clear();
        if (getOrientation() == DirectionalLayout.HORIZONTAL) {
            // Four blank views, each showing its position 0 to 3 in its text view, form the gap
            // between the last and first data item of the horizontal ring.
            for (int i = 0; i < 4; i++) {
                Component component = getBlankData();
                Text texts = (Text) component.findComponentById(ResourceTable.Id_text);
                texts.setText(String.valueOf(i));
                blankComponents.add(component);
            }
            firstBlankComponent = blankComponents.get(0);
            // The window starts as the four blanks followed by data items 0 to 4, so data item 0
            // sits in centre slot 4 with only blanks before it.
            addComponents.addAll(blankComponents);
            addComponents.addAll(dataComponents.subList(0, VISIBLE_MAX_NUM - blankComponents.size()));
        } else if (getOrientation() == DirectionalLayout.VERTICAL) {
            // Vertical mode has no blanks: the window is the last four items then items 0 to 4,
            // which puts item 0 at the centre. With ten items the slots hold 6, 7, 8, 9, 0, 1, 2,
            // 3, 4.
            addComponents.addAll(dataComponents.subList(dataComponents.size() - 4, dataComponents.size()));
            addComponents.addAll(dataComponents.subList(0, 5));
        }
        invalidate();
    }

    @Override
    public boolean onEstimateSize(int widthEstimatedConfig, int heightEstimatedConfig) {
        // Slot sizes are recomputed before the layout call because the one-time layout reads
        // childWidth or childHeight.
        widthSize = EstimateSpec.getSize(widthEstimatedConfig);
        heightSize = EstimateSpec.getSize(heightEstimatedConfig);
        onMeasure();
        if (getOrientation() == DirectionalLayout.VERTICAL) {
            onLayoutVertical();

        } else if (getOrientation() == DirectionalLayout.HORIZONTAL) {

            onLayoutHorizontal();
        }

        return false;
    }

    /**
     * 计算 横向布局 九宫格  子视图大小
     */
    private void onLayoutHorizontal() {
        // 只需要加载一次
        if (isLayoutHorizontal) {
            return;
        }
        isLayoutHorizontal = !isLayoutHorizontal;
        // Children are attached in the order slot 0, 8, 1, 7, 2, 6, 3, 5 and finally 4, so each
        // pair nearer the centre sits above the outer ones and the centre ends up on top.
        removeAllComponents();
        int halfCount = VISIBLE_MAX_NUM / 2;
        // 布局子视图
        for (int j = 0; j <= halfCount; j++) {
            if (j < halfCount) {
                //将左右边循环的view 计入
                Component childComponent = addComponents.get(j);
                addComponentHorizontal(childComponent, childHeight[j], false);
                // Left-side slots get X offsets of CENTER_MARGIN / 7 * j: 0, 7.1, 14.3 and 21.4
                // for slots 0 to 3.
                childComponent.setTranslationX(((CENTER_MARGIN / (float) (VISIBLE_MAX_NUM - 2) * j)));
                childComponent = addComponents.get(VISIBLE_MAX_NUM - 1 - j);
                addComponentHorizontal(childComponent, childHeight[VISIBLE_MAX_NUM - 1 - j], false);
                // Mirror slots 8 to 5 get CENTER_MARGIN plus the same step times 7 - j: 100, 92.9,
                // 85.7 and 78.6. Offsets thus span 0 to 100 around the centre's 50, and children
                // CENTER_MARGIN * 2 narrower than the layout stay inside it.
                childComponent.setTranslationX(CENTER_MARGIN + (CENTER_MARGIN / (float) (VISIBLE_MAX_NUM - 2) * (VISIBLE_MAX_NUM - 2 - j)));
            } else {
                //计算出中间位置 宽度
                Component childComponent = addComponents.get(j);

                addComponentHorizontal(childComponent, this.childHeight[j], false);
                childComponent.setTranslationX(CENTER_MARGIN);
            }
        }
    }

    /**
     * 计算 竖向布局 九宫格  子视图大小
     */
    private void onLayoutVertical() {
        // 只需要加载一次
        if (isLayoutVertical) {
            return;
        }
        isLayoutVertical = !isLayoutVertical;
        // Same attach order as the horizontal layout, so the centre slot again ends up on top.
        removeAllComponents();
        int halfCount = VISIBLE_MAX_NUM / 2;
        // 布局子视图
        for (int j = 0; j <= halfCount; j++) {
            if (j < halfCount) {
                //将左右边循环的view 计入
                Component childComponent = addComponents.get(j);
                addComponentVertical(childComponent, childWidth[j], false);
                // The horizontal offsets applied on Y: 0, 7.1, 14.3 and 21.4 for slots 0 to 3, 50
                // at the centre, and 78.6 up to 100 for slots 5 to 8.
                childComponent.setTranslationY(CENTER_MARGIN / (float) (VISIBLE_MAX_NUM - 2) * j);

                childComponent = addComponents.get(VISIBLE_MAX_NUM - 1 - j);
                addComponentVertical(childComponent, childWidth[VISIBLE_MAX_NUM - 1 - j], false);
                childComponent.setTranslationY(CENTER_MARGIN + (CENTER_MARGIN / (float) (VISIBLE_MAX_NUM - 2) * (VISIBLE_MAX_NUM - 2 - j)));
            } else {
                //计算出中间位置 宽度
                Component childComponent = addComponents.get(j);
                addComponentVertical(childComponent, childWidth[j], false);
                childComponent.setTranslationY(CENTER_MARGIN);
            }
        }

    }

    /**
     * 计算 子视图 width 参数  关键数据 如 {@link CarouselLayoutManager#childWidth}
     */
    private void onMeasure() {
        // Fresh arrays on every call, so a size change is picked up by the next reset pass.
        childWidth = new float[VISIBLE_MAX_NUM];
        childHeight = new float[VISIBLE_MAX_NUM];

        // 设置一个控件的宽度，和在列表中中间位置时候它的可视化高度
        int halfCount = VISIBLE_MAX_NUM / 2;

        // 子View 竖向布局的宽度
        int halfWidth = widthSize / 2;
        int halfHeight = heightSize / 2;
        for (int i = 0; i <= halfCount; i++) {
            if (i < halfCount) {
                // Integer division: with width 800, halfWidth is 400 and the step is (800 - 400) /
                // 4 = 100, giving 400, 500, 600 and 700 for slots 0 to 3. The same values are
                // mirrored onto slots 8 to 5, and slot 4 gets 800. Any remainder from the division
                // is dropped.
                childWidth[i] = halfWidth + (widthSize - halfWidth) / halfCount * i;
                childWidth[VISIBLE_MAX_NUM - 1 - i] = childWidth[i];
                childHeight[i] = halfHeight + (heightSize - halfHeight) / halfCount * i;
                childHeight[VISIBLE_MAX_NUM - 1 - i] = childHeight[i];
            } else {
                // Reached on the last pass, with i equal to halfCount, giving the centre slot the
                // full size.
                childWidth[halfCount] = widthSize;
                childHeight[halfCount] = heightSize;
            }
        }
    }

    private Component getBlankData() {
        // Inflates a new blank item on each call, so the four blanks are distinct components.
        return LayoutScatter.getInstance(getContext()).parse(ResourceTable.Layout_blank_item_view, null, false);
    }


    @Override
    public boolean onTouchEvent(Component component, TouchEvent touchEvent) {
        // The down event is handled before the switch and is the only event that returns true.
        if (touchEvent.getAction() == TouchEvent.PRIMARY_POINT_DOWN) {
            touchDown(touchEvent);

            return true;
        }
        switch (touchEvent.getAction()) {
            case TouchEvent.PRIMARY_POINT_UP:
            case TouchEvent.OTHER_POINT_UP:
                // The release is fed to the detector so the last leg of the gesture counts in the
                // velocity.
                velocityDetector.addEvent(touchEvent);
                velocityDetector.calculateCurrentVelocity(1500);
                // A positive vertical velocity means the finger moved down, the direction whose
                // drag calls scrolledBottomVertical. A fast downward release therefore continues
                // that backward shift, and a fast upward one continues the forward shift.
                if (getOrientation() == DirectionalLayout.VERTICAL && velocityDetector.getVerticalVelocity() > 500) {
                    rapidBottomSlide();
                }
                if (getOrientation() == DirectionalLayout.VERTICAL && velocityDetector.getVerticalVelocity() < 0 && Math.abs(velocityDetector.getVerticalVelocity()) > 500) {
                    rapidTopSlide();
                }

                // Likewise, a fast rightward release continues the right shift and a fast leftward
                // one the left shift; speeds of 500 or less in either direction start nothing.
                if (getOrientation() == DirectionalLayout.HORIZONTAL && velocityDetector.getHorizontalVelocity() > 500) {
                    rapidRightSlide();
                }
                if (getOrientation() == DirectionalLayout.HORIZONTAL && velocityDetector.getHorizontalVelocity() < 0
                        && Math.abs(velocityDetector.getHorizontalVelocity()) > 500) {
                    rapidLeftSlide();
                }
                // 抬起后继续复位
            case TouchEvent.NONE:
            case TouchEvent.CANCEL:
                // With no break, a release falls through to here: the window snaps back to rest
                // sizes and offsets, and the detector is cleared. A fling has only been posted
                // with a delay by then, so its first step starts from the snapped layout.
                oldX = 0;
                oldY = 0;
                if (getOrientation() == DirectionalLayout.VERTICAL) {
                    setAgainVerticalTranslationX();
                    setAgainVerticalTranslationY();
                } else if (getOrientation() == DirectionalLayout.HORIZONTAL) {
                    setAgainHorizontalTranslationX();
                    setAgainHorizontalTranslationY();
                }
                velocityDetector.clear();
                break;
            case TouchEvent.PRIMARY_POINT_DOWN:
            // A second pointer going down restarts tracking from pointer 0's position.
            case TouchEvent.OTHER_POINT_DOWN:
                touchDown(touchEvent);
                break;
            case TouchEvent.POINT_MOVE:
                // Each move may step the window once; the stored position is updated after the
                // step, so the next move measures from this event.
                if (getOrientation() == DirectionalLayout.VERTICAL) {
                    scrolledVertical(touchEvent);
                } else if (getOrientation() == DirectionalLayout.HORIZONTAL) {
                    scrolledHorizontal(touchEvent);
                }
                oldX = touchEvent.getPointerPosition(0).getX();
                oldY = touchEvent.getPointerPosition(0).getY();
                break;
            default:
                break;
        }
        return false;
    }

    private void touchDown(TouchEvent touchEvent) {
        // Records the start point and restarts velocity tracking from this event.
        oldX = touchEvent.getPointerPosition(0).getX();
        oldY = touchEvent.getPointerPosition(0).getY();
        if (velocityDetector == null) {
            velocityDetector = VelocityDetector.obtainInstance();
        } else {
            velocityDetector.clear();
        }
        velocityDetector.addEvent(touchEvent);
    }


    /**
     * 向左 快速滑动方案
     */
    private void rapidLeftSlide() {
        // These flags send run into scrolledLeftHorizontal: isBack true with isHorizontalLeft set
        // checks isHorizontalBoundary, and true there selects the left shift.
        isBack = true;
        isHorizontalLeft = true;
        isHorizontalBoundary = true;
        SecureRandom random = new SecureRandom();
        // The distance is random, from 1 to 10 items.
        int step = random.nextInt(10) + 1;
        HiLog.error(LABEL, "index>>>>%{public}s" + step);
        // getIndex gives the data index in the centre slot, or -1 when a blank is there.
        int index = getIndex();

        // Nothing is posted when the centre already shows the last data item, since the target is
        // clamped there below.
        if (index == dataComponents.size() - 1 || index == step) {
            return;
        }
        // The forward target is clamped at the last item, not wrapped, because blanks separate the
        // end from the start. Index 3 with step 4 and ten items gives 7; index 8 with step 5 gives
        // 9.
        int target = Math.min(index + step, dataComponents.size() - 1);
        if (target == index) {
            return;
        }
        sendRunnable(target, true);
    }

    /**
     * 向右 快速滑动方案
     */
    private void rapidRightSlide() {
        // These flags send run into scrolledRightHorizontal: isBack false with isHorizontalRight
        // set checks isHorizontalBoundary, and false there selects the right shift.
        isBack = false;
        isHorizontalRight = true;
        isHorizontalBoundary = false;
        SecureRandom random = new SecureRandom();
        int step = random.nextInt(10) + 1;
        HiLog.error(LABEL, "index111>>>>" + step);
        int index = getIndex();


        if (index == 0 || index == step) {
            return;
        }
        // The backward target is clamped at item 0: index 6 with step 4 gives 2, and index 2 with
        // step 5 gives 0.
        int target = Math.max(index - step, 0);
        if (target == index) {
            return;
        }
        HiLog.error(LABEL, "index>>>>%{public}s" + target);
        sendRunnable(target, true);

    }

    private void rapidTopSlide() {
        // isBack false with isVerticalTop set makes run call scrolledTopVertical, the forward
        // shift.
        isBack = false;
        isVerticalTop = true;
        SecureRandom random = new SecureRandom();
        int step = random.nextInt(10) + 1;
        HiLog.error(LABEL, "index>>>>" + step);
        int index = getIndex();
        int target;
        // The forward target wraps around, even past a ring shorter than the step. Index 8 with
        // step 5 and ten items gives 3.
        if (index + step > dataComponents.size() - 1) {
            target = (index + step) % dataComponents.size();
        } else {
            target = index + step;
        }
        sendRunnable(target, true);

    }

    private void rapidBottomSlide() {
        // isBack true with isVerticalBottom set makes run call scrolledBottomVertical, the
        // backward shift.
        isBack = true;
        isVerticalBottom = true;
        SecureRandom random = new SecureRandom();
        int step = random.nextInt(10) + 1;
        HiLog.error(LABEL, "index>>>>" + step);
        int index = getIndex();
        int target;
        // The backward target wraps around, even past a ring shorter than the step. Index 2 with
        // step 5 and ten items gives 7.
        if (index - step < 0) {
            target = Math.floorMod(index - step, dataComponents.size());
        } else {
            target = index - step;
        }
        sendRunnable(target, true);

    }

    private void scrolledHorizontal(TouchEvent touchEvent) {
        //偏移量 确定滑动方向
        if (Math.abs(touchEvent.getPointerPosition(0).getX() - oldX) < 5) {
            // Reached when X moved less than 5 pixels since the previous event; such moves do
            // nothing.
            return;
        }

        // Rightward drags are ignored while the first blank view is in the window, and leftward
        // drags while lastBlankComponent is, so by hand the strip stops at the blanks.
        if (addComponents.contains(firstBlankComponent) && touchEvent.getPointerPosition(0).getX() > oldX) {
            return;
        }


        if (lastBlankComponent != null && addComponents.contains(lastBlankComponent)) {
            if (touchEvent.getPointerPosition(0).getX() < oldX) {
                return;
            }
        }
        //向右滑动
        if (touchEvent.getPointerPosition(0).getX() > oldX) {
            // With isRapid false the call performs exactly one step and ends, so the index
            // argument has no effect.
            scrolledRightHorizontal(-1, false);
        } else if (touchEvent.getPointerPosition(0).getX() < oldX) {
            scrolledLeftHorizontal(-1, false);
        }

    }

    private void scrolledRightHorizontal(int index, boolean isRapid) {
        // 非快速滑动时只执行一次
        boolean isStop = !isRapid;
        int halfCount = VISIBLE_MAX_NUM / 2;
        // j 0 only shrinks slot 8; after that, slots 0 to 3 grow against slots 7 to 4. Each call
        // changes the scale of both slots in a pair by CUT_SCALE, moves the shrinking slot 1 to
        // the right and moves the growing slot 0.8 to the left.
        for (int j = 0; j <= halfCount; j++) {
            int growingSlot = j - 1 < 0 ? -1 : j - 1;
            Component growing = growingSlot == -1 ? null : addComponents.get(growingSlot);
            Component shrinking = addComponents.get(VISIBLE_MAX_NUM - (1 + j));

            // 进行形状大小偏移  相应平移
            shrinking.setScaleY(shrinking.getScaleY() - CarouselLayoutManager.CUT_SCALE);
            shrinking.setTranslationX(shrinking.getTranslationX() + 1);
            if (growing != null) {
                growing.setScaleY(growing.getScaleY() + CarouselLayoutManager.CUT_SCALE);
                growing.setTranslationX(growing.getTranslationX() - 0.8f);


                // A shift fires when the growing slot's scaled height reaches the shrinking one's.
                // In a 400 high layout, slots 3 and 4 are 350 and 400 high, and 350(1 + 0.005k)
                // first reaches 400(1 - 0.005k) at k = 14. The outer pairs need 16 or more steps,
                // so the centre pair fires first.
                if (growing.getHeight() * growing.getScaleY() >= (shrinking.getHeight() * shrinking.getScaleY())) {

                    // Raises the overtaking slot to the top of the stack so it draws above the
                    // slot it passed.
                    moveChildToFront(growing);

                    // Finds the ring predecessor of slot 0. Blank p is preceded by blank p - 1 and
                    // blank 0 by the last data item; data item d is preceded by d - 1 and data
                    // item 0 by the last blank.
                    Component child = addComponents.get(0);
                    // 置顶 ,获取置顶数据的index
                    if (blankComponents.contains(child)) {
                        int blankPosition = blankComponents.indexOf(child);
                        if (blankPosition - 1 < 0) {
                            addComponents.add(0, dataComponents.get(dataComponents.size() - 1));
                        } else {
                            addComponents.add(0, blankComponents.get(blankPosition - 1));
                        }
                    } else {
                        int dataPosition = dataComponents.indexOf(child);
                        if (dataPosition - 1 < 0) {
                            addComponents.add(0, blankComponents.get(blankComponents.size() - 1));
                            // The blanks come back before data item 0, so rightward drags stop
                            // once blank 0 itself enters the window, and clearing
                            // lastBlankComponent frees leftward drags.
                            firstBlankComponent = blankComponents.get(0);
                            lastBlankComponent = null;
                        } else {
                            addComponents.add(0, dataComponents.get(dataPosition - 1));
                        }
                    }
                    // The old slot 8 view is detached and the new slot 0 entry is attached at the
                    // bottom of the stack. Only then is the tenth list entry dropped, so
                    // addHorizontalRightLatest finds the new entry at index 0.
                    Component itemView = addComponents.get(addComponents.size() - 1);
                    removeComponent(itemView);
                    addHorizontalRightLatest();
                    addComponents.remove(addComponents.size() - 1);

                    // The resets restore scale 1 and each slot's rest size and offsets, so the
                    // next shift needs the full count of steps again; the loop goes on with the
                    // shifted slots.
                    setAgainHorizontalTranslationY();
                    setAgainHorizontalTranslationX();

                    // A rapid run stops once the item that just overtook is the target data item,
                    // skipping the remaining pairs in this call.
                    if (addComponents.contains(growing) && index == dataComponents.indexOf(growing)) {
                        if (isRapid) {
                            isStop = true;
                            break;
                        }
                    }
                }
            }
        }

        // A drag call always ends here and clears isHorizontalRight, so a right fling already
        // queued does nothing when its run fires. A rapid call that has not reached its target
        // posts itself again through cycle.
        if (isStop) {
            isHorizontalRight = false;
        } else {
            cycle();
        }

    }

    private void addHorizontalRightLatest() {
        int halfCount = VISIBLE_MAX_NUM / 2;
        // The size and X offset of 12.5 set here hold only until the resets the caller runs next,
        // which give slot 0 its height from childHeight[0] and X offset 0.
        float translationX = CENTER_MARGIN / (float) halfCount;
        Component child = addComponents.get(0);

        addComponentHorizontal(child, childWidth[0], true);

        child.setTranslationX(translationX);
    }

    private void scrolledLeftHorizontal(int index, boolean isRapid) {
        // 非快速滑动时只执行一次
        boolean isStop = !isRapid;

        int halfCount = VISIBLE_MAX_NUM / 2;
        // j 0 only shrinks slot 0; after that, slots 8, 7, 6 and 5 grow against slots 1, 2, 3 and
        // 4. Both slots in a pair move toward lower X on each call: the shrinking one by 1 and the
        // growing one by 0.8.
        for (int j = 0; j <= halfCount; j++) {

            int growingSlot = VISIBLE_MAX_NUM - j;
            //获取 如果是尾部元素 则左边指向null
            Component shrinking = addComponents.get(j);
            // growingSlot is 9 for j 0, equal to the window size, which is how that pass gets no
            // growing partner.
            Component growing = growingSlot == addComponents.size() ? null : addComponents.get(growingSlot);

            // 进行形状大小偏移  相应平移
            shrinking.setScaleY(shrinking.getScaleY() - CarouselLayoutManager.CUT_SCALE);
            shrinking.setTranslationX(shrinking.getTranslationX() - 1);


            if (growing != null) {


                growing.setScaleY(growing.getScaleY() + CarouselLayoutManager.CUT_SCALE);
                growing.setTranslationX(growing.getTranslationX() - 0.8f);

                if ((growing.getHeight() * growing.getScaleY()) >= (shrinking.getScaleY() * shrinking.getHeight())) {
                    moveChildToFront(growing);


                    // 对于移动 边缘数据对待
                    Component child = addComponents.get(8);
                    // Slot 8's ring successor: blank p is followed by blank p + 1 and the last
                    // blank by data item 0; data item d is followed by d + 1 and the last data
                    // item by blank 0. dataPosition is -1 for a blank and is only read in the data
                    // branch.
                    int dataPosition = dataComponents.indexOf(child);
                    //如果是空白数据

                    // 如果是根据实际数据源 index
                    if (blankComponents.contains(child)) {
                        int blankPosition = blankComponents.indexOf(child);
                        if (blankPosition + 1 > blankComponents.size() - 1) {
                            addComponents.add(dataComponents.get(0));
                        } else {
                            addComponents.add(blankComponents.get(blankPosition + 1));
                        }

                    } else {
                        if (dataPosition + 1 > dataComponents.size() - 1) {
                            addComponents.add(blankComponents.get(0));
                            // After the last data item the blanks come into view, and
                            // lastBlankComponent then blocks leftward drags until a right shift
                            // clears it.
                            lastBlankComponent = blankComponents.get(blankComponents.size() - 1);
                            firstBlankComponent = null;
                        } else {
                            addComponents.add(dataComponents.get(dataPosition + 1));
                        }

                    }


                    // 依序刷新
                    Component itemView = addComponents.get(0);
                    removeComponent(itemView);
                    // Dropping slot 0 brings the window back to nine entries, so slot 8 is the new
                    // item when it is attached and when the per-slot reset indexes the arrays.
                    addComponents.remove(0);
                    // Attaches the new slot 8 at the bottom of the stack, after the list is back
                    // to nine entries.
                    addHorizontalLatest();

                    setAgainHorizontalTranslationY();
                    setAgainHorizontalTranslationX();


                    if (addComponents.contains(growing) && index == dataComponents.indexOf(growing)) {
                        if (isRapid) {
                            isStop = true;
                            break;
                        }
                    }
                }
            }
        }
        // As in the right shift, drag calls clear isHorizontalLeft, while rapid calls short of
        // their target repost through cycle.
        if (isStop) {
            isHorizontalLeft = false;
        } else {
            cycle();
        }
    }

    /**
     * Restores each slot's rest height, scale 1 and vertical centring. In a 400 high layout, slot
     * 0 is 200 high and gets offset (400 - 200) / 2 = 100, while the centre gets 0.
     */
    private void setAgainHorizontalTranslationY() {
        for (int i = 0; i < addComponents.size(); i++) {
            Component childAt = addComponents.get(i);
            float childHeight = this.childHeight[i];
            childAt.setHeight((int) childHeight);
            childAt.setScaleY(1);
            childAt.setTranslationY((heightSize - childHeight) / 2);
        }
    }

    /**
     * Scale change per step for every growing and shrinking slot.
     */
    private static final float CUT_SCALE = 0.005f;


    private void scrolledTopVertical(int index, boolean isRapid) {
        // 非快速滑动时只执行一次
        boolean isStop = !isRapid;
        int halfCount = VISIBLE_MAX_NUM / 2;
        // Same pairing as scrolledLeftHorizontal, applied to width and Y: slot 0 only shrinks,
        // then slots 8 to 5 grow against slots 1 to 4. Each call moves the Y offset up by 0.9 for
        // the shrinking slot and 0.6 for the growing one.
        for (int j = 0; j <= halfCount; j++) {

            int growingSlot = VISIBLE_MAX_NUM - j;
            //获取 如果是尾部元素 则左边指向null
            Component shrinking = addComponents.get(j);
            Component growing = growingSlot == addComponents.size() ? null : addComponents.get(growingSlot);

            // 进行形状大小偏移  相应平移
            shrinking.setScaleX(shrinking.getScaleX() - CarouselLayoutManager.CUT_SCALE);
            shrinking.setTranslationY(shrinking.getTranslationY() - 0.9f);


            if (growing != null) {


                growing.setScaleX(growing.getScaleX() + CarouselLayoutManager.CUT_SCALE);
                growing.setTranslationY(growing.getTranslationY() - 0.6f);

                if ((growing.getWidth() * growing.getScaleX()) >= (shrinking.getScaleX() * shrinking.getWidth())) {
                    moveChildToFront(growing);

                    // The vertical ring has no blanks: slot 8's successor is the next data item,
                    // wrapping from the last item to item 0.
                    Component child = addComponents.get(8);
                    int next = dataComponents.indexOf(child) + 1;
                    if (next > dataComponents.size() - 1) {
                        next = 0;
                    }
                    addComponents.add(dataComponents.get(next));


                    Component itemView = addComponents.get(0);
                    removeComponent(itemView);
                    // Back to nine entries, so slot 8 is the new item when it is attached and when
                    // the reset reads the per-slot arrays.
                    addComponents.remove(0);
                    addVerticalLatest();
                    setAgainVerticalTranslationX();
                    setAgainVerticalTranslationY();


                    if (addComponents.contains(growing) && index == dataComponents.indexOf(growing)) {
                        if (isRapid) {
                            isStop = true;
                            break;
                        }
                    }
                }
            }
        }
        // Drag calls clear isVerticalTop; rapid calls short of the target repost through cycle.
        if (isStop) {
            isVerticalTop = false;
        } else {
            cycle();
        }
    }

    private void scrolledBottomVertical(int index, boolean isRapid) {
        // 非快速滑动时只执行一次
        boolean isStop = !isRapid;
        int halfCount = VISIBLE_MAX_NUM / 2;
        // Pairs as in scrolledRightHorizontal: slot 8 only shrinks, then slots 0 to 3 grow against
        // slots 7 to 4. The shrinking slot moves down 1 on Y and the growing one up 0.4.
        for (int j = 0; j <= halfCount; j++) {
            int growingSlot = j - 1 < 0 ? -1 : j - 1;
            Component growing = growingSlot == -1 ? null : addComponents.get(growingSlot);

            Component shrinking = addComponents.get(VISIBLE_MAX_NUM - (1 + j));

            // 进行形状大小偏移  相应平移
            shrinking.setScaleX(shrinking.getScaleX() - CarouselLayoutManager.CUT_SCALE);
            shrinking.setTranslationY(shrinking.getTranslationY() + 1);
            if (growing != null) {
                growing.setScaleX(growing.getScaleX() + CarouselLayoutManager.CUT_SCALE);
                growing.setTranslationY(growing.getTranslationY() - 0.4f);

                if (growing.getWidth() * growing.getScaleX() >= shrinking.getScaleX() * shrinking.getWidth()) {

                    moveChildToFront(growing);

                    // Slot 0's predecessor is the previous data item, wrapping from item 0 to the
                    // last.
                    int previous = dataComponents.indexOf(addComponents.get(0)) - 1;
                    if (previous < 0) {
                        previous = dataComponents.size() - 1;
                    }
                    addComponents.add(0, dataComponents.get(previous));


                    Component itemView = addComponents.get(addComponents.size() - 1);
                    removeComponent(itemView);
                    // Attached while the list still holds ten entries, so index 0 is the new item;
                    // the tenth entry is dropped right after.
                    addVerticalBottomLatest();
                    addComponents.remove(addComponents.size() - 1);
                    setAgainVerticalTranslationX();
                    setAgainVerticalTranslationY();


                    if (addComponents.contains(growing) && index == dataComponents.indexOf(growing)) {
                        if (isRapid) {
                            isStop = true;
                            break;
                        }
                    }
                }
            }
        }

        if (isStop) {
            isVerticalBottom = false;

        } else {
            cycle();
        }
    }

    /**
     * Restores each slot's rest width, scale 1 and horizontal centring. In an 800 wide layout,
     * slot 0 is 400 wide and gets X offset 200.
     */
    private void setAgainVerticalTranslationX() {
        for (int i = 0; i < addComponents.size(); i++) {
            Component childAt = addComponents.get(i);
            float childWidth = this.childWidth[i];
            childAt.setWidth((int) childWidth);
            childAt.setScaleX(1);
            childAt.setTranslationX((widthSize - childWidth) / 2);
        }
    }

    private void scrolledVertical(TouchEvent touchEvent) {
        //偏移量 确定滑动方向
        if (Math.abs(touchEvent.getPointerPosition(0).getY() - oldY) < 5) {
            return;
        }

        // Moves of less than 5 pixels along Y returned above; downward movement gives the backward
        // shift and upward movement the forward one.
        if (touchEvent.getPointerPosition(0).getY() > oldY) {
            scrolledBottomVertical(-1, false);
        } else if (touchEvent.getPointerPosition(0).getY() < oldY) {
            scrolledTopVertical(-1, false);
        }

    }

    /**
     * 横向 添加 数据子视图 到当前容器中
     * isLast 为真时添加到最底层
     */
    private void addComponentHorizontal(Component childComponent, float width, boolean isLast) {
        // In horizontal mode the width parameter carries the slot height: each child is
        // CENTER_MARGIN * 2 narrower than the layout and that high, and is then centred
        // vertically.
        StackLayout.LayoutConfig lp = new StackLayout.LayoutConfig(widthSize - CarouselLayoutManager.CENTER_MARGIN * 2, (int) width);

        childComponent.setLayoutConfig(lp);
        // A component can have only one parent, so it is detached before being attached again;
        // this is how the same instances move between slots.
        if (childComponent.getComponentParent() != null) {
            removeComponent(childComponent);
        }
        if (isLast) {
            // Index 0 is the bottom of the stack, below every other child.
            addComponent(childComponent, 0);
        } else {
            addComponent(childComponent);
        }
        // A slot as high as the layout needs no offset; otherwise the spare height is split evenly
        // above and below it.
        if (width != heightSize) {
            childComponent.setTranslationY((heightSize - width) / 2);
        } else {
            childComponent.setTranslationY(0);
        }
    }

    /**
     * 竖向 添加 数据子视图 到当前容器中
     * isLast 为真时添加到最底层
     */
    private void addComponentVertical(Component childComponent, float width, boolean isLast) {
        // The child height is the estimated height less CENTER_MARGIN on each side. Its width is the
        // slot size passed in, centred horizontally.
        StackLayout.LayoutConfig lp = new StackLayout.LayoutConfig((int) width, heightSize - CarouselLayoutManager.CENTER_MARGIN * 2);

        childComponent.setLayoutConfig(lp);
        // Detached first, as in addComponentHorizontal.
        if (childComponent.getComponentParent() != null) {
            removeComponent(childComponent);
        }
        if (isLast) {
            addComponent(childComponent, 0);
        } else {
            addComponent(childComponent);
        }
        if (width != widthSize) {
            childComponent.setTranslationX((widthSize - width) / 2);
        } else {
            childComponent.setTranslationX(0);
        }
    }

    private void addVerticalLatest() {
        int halfCount = VISIBLE_MAX_NUM / 2;
        Component child = addComponents.get(8);
        addComponentVertical(child, childWidth[8], true);
        // CENTER_MARGIN + 50 / 4 * 4 = 100, the same Y offset the reset gives slot 8.
        float translationY = CENTER_MARGIN + CENTER_MARGIN / (float) halfCount * halfCount;
        child.setTranslationY(translationY);
    }

    private void addVerticalBottomLatest() {
        int halfCount = VISIBLE_MAX_NUM / 2;
        Component child = addComponents.get(0);
        addComponentVertical(child, childWidth[0], true);
        // 50 / 4 * 4 = 50; the reset run next moves slot 0 to its rest Y offset of 0.
        float translationY = CENTER_MARGIN / (float) halfCount * halfCount;
        child.setTranslationY(translationY);
    }

    private void addHorizontalLatest() {
        int halfCount = VISIBLE_MAX_NUM / 2;
        Component child = addComponents.get(8);

        addComponentHorizontal(child, childWidth[8], true);

        // 50 + 50 / 4 * 4 = 100, the same X offset the reset gives slot 8.
        float translationX = CENTER_MARGIN + CENTER_MARGIN / (float) halfCount * halfCount;
        child.setTranslationX(translationX);
    }

    /**
     * Rest Y offsets by slot, the same fan as onLayoutVertical: 0 to 21.4 for slots 0 to 3, 50 at
     * the centre, and 78.6 to 100 for slots 5 to 8.
     */
    private void setAgainVerticalTranslationY() {
        int halfCount = VISIBLE_MAX_NUM / 2;
        for (int j = 0; j <= halfCount; j++) {
            if (j < halfCount) {
                //将左右边循环的view 计入
                Component childAt = addComponents.get(j);
                childAt.setTranslationY((CENTER_MARGIN / (float) (VISIBLE_MAX_NUM - 2) * j));

                childAt = addComponents.get(VISIBLE_MAX_NUM - 1 - j);
                childAt.setTranslationY(CENTER_MARGIN + (CENTER_MARGIN / (float) (VISIBLE_MAX_NUM - 2) * (VISIBLE_MAX_NUM - 2 - j)));
            } else {
                //计算出中间位置 宽度
                Component childAt = addComponents.get(j);
                childAt.setTranslationY(CENTER_MARGIN);
            }
        }
    }

    /**
     * Rest X offsets by slot, the same fan as onLayoutHorizontal, applied to X.
     */
    private void setAgainHorizontalTranslationX() {
        int halfCount = VISIBLE_MAX_NUM / 2;
        for (int j = 0; j <= halfCount; j++) {
            if (j < halfCount) {
                //将左右边循环的view 计入
                Component childAt = addComponents.get(j);
                childAt.setTranslationX((CENTER_MARGIN / (float) (VISIBLE_MAX_NUM - 2) * j));
                childAt = addComponents.get(VISIBLE_MAX_NUM - 1 - j);
                childAt.setTranslationX(CENTER_MARGIN + (CENTER_MARGIN / (float) (VISIBLE_MAX_NUM - 2) * (VISIBLE_MAX_NUM - 2 - j)));
            } else {
                //计算出中间位置 宽度
                Component childAt = addComponents.get(j);
                childAt.setTranslationX(CENTER_MARGIN);
            }
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public CustomAdapterImp getCustomAdapterImp() {
        return customAdapterImp;
    }


    public boolean isVerticalTop() {
        return isVerticalTop;
    }

    public void setVerticalTop(boolean verticalTop) {
        isVerticalTop = verticalTop;
    }

    public boolean isHorizontalRight() {
        return isHorizontalRight;
    }

    public void setHorizontalRight(boolean horizontalRight) {
        isHorizontalRight = horizontalRight;
    }

    public void setHorizontalLeft(boolean horizontalLeft) {
        isHorizontalLeft = horizontalLeft;
    }

    public void setVerticalBottom(boolean verticalBottom) {
        isVerticalBottom = verticalBottom;
    }

    public boolean isVerticalBottom() {
        return isVerticalBottom;
    }

    public boolean isHorizontalLeft() {
        return isHorizontalLeft;
    }

    public void sendRunnable(int endIndex, boolean isStartOrStop) {
        // Reuses the shared runnable, so a newer call overwrites the target and mode of a run
        // already in progress before posting it; isStartOrStop true makes the step methods run in
        // rapid mode and keep reposting.
        if (endOrStartRunning == null) {
            endOrStartRunning = new EndOrStartRunning(endIndex, isStartOrStop);
        } else {
            endOrStartRunning.endIndex = endIndex;
            endOrStartRunning.isStartOrStop = isStartOrStop;

        }
        cycle();
    }

    private void cycle() {
        // Vertical steps repeat every 5 ms and horizontal ones every 15 ms; with neither
        // orientation nothing is posted.
        if (getOrientation() == DirectionalLayout.VERTICAL) {
            taskDispatcher.delayDispatch(endOrStartRunning, 5L);
        } else if (getOrientation() == DirectionalLayout.HORIZONTAL) {
            taskDispatcher.delayDispatch(endOrStartRunning, 15L);
        }
    }

    /**
     * The fling loop: each run performs one step for the active direction, and the step method
     * reposts it until the target is reached or its flag is cleared.
     */
    private class EndOrStartRunning implements Runnable {

        /**
         * Data index at which the rapid step stops.
         */
        int endIndex;
        /**
         * Passed on as isRapid; true keeps the loop going until the target is reached.
         */
        boolean isStartOrStop;

        private EndOrStartRunning(int endIndex, boolean isStartOrStop) {
            this.endIndex = endIndex;
            this.isStartOrStop = isStartOrStop;
        }

        EndOrStartRunning() {
        }


        @Override
        public void run() {
            // Flags are read when the run fires, so one cleared since the post, for instance by a
            // drag step, means no step and no repost.
            if (isBack) {
                if (getOrientation() == DirectionalLayout.VERTICAL && isVerticalBottom) {
                    scrolledBottomVertical(endIndex, isStartOrStop);
                }
                if (getOrientation() == DirectionalLayout.VERTICAL && isVerticalTop) {
                    scrolledTopVertical(endIndex, isStartOrStop);
                }
                if (getOrientation() == DirectionalLayout.HORIZONTAL && isHorizontalLeft) {
                    // Horizontal flings pick the left or right shift by isHorizontalBoundary, not
                    // by which direction flag is set.
                    if (isHorizontalBoundary) {
                        scrolledLeftHorizontal(endIndex, isStartOrStop);
                    } else {
                        scrolledRightHorizontal(endIndex, isStartOrStop);
                    }
                }
            } else {
                if (getOrientation() == DirectionalLayout.VERTICAL && isVerticalTop) {
                    scrolledTopVertical(endIndex, isStartOrStop);
                }
                if (getOrientation() == DirectionalLayout.VERTICAL && isVerticalBottom) {
                    scrolledBottomVertical(endIndex, isStartOrStop);
                }
                if (getOrientation() == DirectionalLayout.HORIZONTAL && isHorizontalRight) {
                    if (isHorizontalBoundary) {
                        scrolledLeftHorizontal(endIndex, isStartOrStop);
                    } else {
                        scrolledRightHorizontal(endIndex, isStartOrStop);
                    }

                }
            }

        }
    }

    /**
     * Public setters such as this one let callers choose the branch run takes before they call
     * sendRunnable.
     */
    public void setBack(boolean back) {
        isBack = back;
    }

    /**
     * Data index of the item in centre slot 4, -1 when a blank is there, or 0 for any other
     * orientation; in either orientation it needs the window that setAdapter fills.
     */
    public int getIndex() {
        if (getOrientation() == DirectionalLayout.VERTICAL) {
            return dataComponents.indexOf(addComponents.get(4));
        } else if (getOrientation() == DirectionalLayout.HORIZONTAL) {
            return dataComponents.indexOf(addComponents.get(4));
        } else {
            return 0;
        }

    }

    /**
     * Returns the live lists rather than copies, so changes to them alter what the layout shows
     * and steps through.
     */
    public List<Component> getDataComponents() {
        return dataComponents;
    }

    public List<Component> getAddComponents() {
        return addComponents;
    }

    public int getVisibleMaxNum() {
        return VISIBLE_MAX_NUM;
    }

    public void setHorizontalBoundary(boolean horizontalBoundary) {
        isHorizontalBoundary = horizontalBoundary;
    }
}
