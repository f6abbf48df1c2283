/*
 * Concrete data binding for AppActivityAbloutBinding. mapBindings gathers the layout's views into
 * a nine-slot array, the constructor casts the slots into the base fields, and executeBindings
 * applies the current click listener to the back button and the four setting items. A bit field of
 * dirty flags records pending work: setClickListener sets 0x1, invalidateAll sets 0x2, and the
 * next binding pass acts if either is set. The flags are read and written inside
 * synchronized(this) blocks, so setter calls and binding passes on different threads do not drop
 * updates.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.smart.app.jijia.xin.light.worldStory.R;

public class AppActivityAbloutBindingImpl extends AppActivityAbloutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with no binding expressions are registered by id into slots 6 to 8, while the
        // tagged views take slots 0 to 5.
        sViewsWithIds.put(2131296323, 6);
        sViewsWithIds.put(R.id.actionBarTitle, 7);
        sViewsWithIds.put(2131296902, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public AppActivityAbloutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 9 must exceed the highest slot used, which is 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AppActivityAbloutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers do not follow the parameter order. Slot 1 is the back button, 4 is
        // firstItem, 5 is secondItem, 3 is thirdItem and 2 is fourthItem. Slots 7, 6 and 8 fill
        // the action bar title, the action bar layout and the setting group.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageButton) bindings[1]
            , (com.smart.app.jijia.xin.light.worldStory.ui.SettingItem) bindings[4]
            , (com.smart.app.jijia.xin.light.worldStory.ui.SettingItem) bindings[5]
            , (com.smart.app.jijia.xin.light.worldStory.ui.SettingItem) bindings[3]
            , (com.smart.app.jijia.xin.light.worldStory.ui.SettingItem) bindings[2]
            , (com.smart.system.uikit.setting.SettingGroup) bindings[8]
            );
        // Clears the tags that identified these views during mapBindings; slot 0 is cleared just
        // below.
        this.backButton.setTag(null);
        this.firstItem.setTag(null);
        this.secondItem.setTag(null);
        this.thirdItem.setTag(null);
        this.fourthItem.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag attaches this binding to the root view so it can be found from that view
        // later. invalidateAll then queues the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops a pending 0x1. That is harmless, because executeBindings
                // tests 0x3 and so still reapplies the listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the clickListener property, the same id notified in setClickListener. Any other
        // id returns false.
        if (1 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 1 hear about the change before requestRebind schedules
        // executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields there are no observed objects whose changes need a rebind.
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a change made while bindings run
        // sets a fresh flag and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;
        // Either bit reapplies the listener to all five views. A null listener clears any previous
        // one.
        if ((dirtyFlags & 0x3L) != 0) {
            this.backButton.setOnClickListener(clickListener);
            this.firstItem.setOnClickListener(clickListener);
            this.secondItem.setOnClickListener(clickListener);
            this.thirdItem.setOnClickListener(clickListener);
            this.fourthItem.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
