/*
 * Base for FlexibleAdapter list items that keeps track of the view holder the item is currently
 * bound to, so code outside the bind pass can reach the live views. bindViewHolder records the
 * holder and then hands off to the subclass's bindWithPayloads. unbindViewHolder clears the record
 * after the library's own unbind. withHolder runs a command against the recorded holder only while
 * one is set.
 */
package app.flexible;

import app.util.Logger;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.core.util.Consumer;

public abstract class BaseFlexibleItem<VH extends RecyclerView.ViewHolder> extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<VH> {

  private final ArrayList pendingCallbacks = new ArrayList<>();
  private VH currentHolder;
  /**
   * True from onViewAttached until onViewDetached.
   */
  private boolean swiping;

  private void runPendingOnIdle() {
    if (this.pendingCallbacks.isEmpty()) return;
    Iterator iter = this.pendingCallbacks.iterator();
    while (iter.hasNext()) {
      iter.next();
      throw null;
    }
  }

  private void runPendingOnStart() {
    if (this.pendingCallbacks.isEmpty()) return;
    Iterator iter = this.pendingCallbacks.iterator();
    while (iter.hasNext()) {
      iter.next();
      throw null;
    }
  }

  /**
   * When attached is false the passed holder is discarded, so the stored holder becomes null
   * whatever the argument was.
   */
  private void setCurrentHolder(VH holder, boolean attached) {
    if (!attached) {
      holder = null;
    }
    this.currentHolder = holder;
  }

  public VH getHolder() {
    return this.currentHolder;
  }

  @Override
  public final void bindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int pos, List<Object> list) {
    // The holder is recorded before bindWithPayloads runs, so subclass code that calls withHolder
    // during binding already sees this holder.
    setCurrentHolder(holder, true);
    bindWithPayloads(adapter, holder, pos, list);
  }

  @Override
  public final void unbindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int pos) {
    super.unbindViewHolder(adapter, holder, pos);
    // Clearing after super's unbind means getHolder returns null once the view is recycled, and
    // withHolder then does nothing.
    setCurrentHolder(holder, false);
    onPostBind(adapter, holder, pos);
  }

  @Override
  public void onViewDetached(FlexibleAdapter<IFlexible> adapter, VH holder, int pos) {
    super.onViewDetached(adapter, holder, pos);
    this.swiping = false;
    runPendingOnIdle();
  }

  @Override
  public void onViewAttached(FlexibleAdapter<IFlexible> adapter, VH holder, int pos) {
    super.onViewAttached(adapter, holder, pos);
    this.swiping = true;
    runPendingOnStart();
  }

  protected abstract void bindWithPayloads(FlexibleAdapter<IFlexible> adapter, VH holder, int pos, List<Object> list);

  private void onPostBind(FlexibleAdapter<IFlexible> adapter, VH holder, int pos) {
  }

  /**
   * A null holder or a null cmd returns without calling anything. Any Throwable from cmd is logged
   * under the tag instead of being propagated to the caller.
   */
  public void withHolder(Consumer<VH> cmd) {
    VH holder = getHolder();
    if (holder == null || cmd == null) return;
    try {
      cmd.accept(holder);
    } catch (Throwable th) {
      Logger.errorWithThrowable("RBFlexibleItem", th);
    }
  }

}
