package app.flexible;

import app.util.Logger;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DownloadedAdapter;

import com.airbnb.lottie.i_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.function.Consumer2;

/**
 * List item that remembers the holder it is currently bound to, so code outside binding can reach
 * its views through withHolder.
 */
public abstract class BaseFlexibleItem extends app.items.AbstractItem {

  private final ArrayList pendingCallbacks = new ArrayList<>();
  private RecyclerView.ViewHolder currentHolder;
  private boolean swiping;

  private void runPendingOnIdle() {
    if (this.pendingCallbacks.isEmpty()) return;
    Iterator iter = this.pendingCallbacks.iterator();
    while (iter.hasNext()) {
      i_2.a(iter.next());
      throw null;
    }
  }

  private void runPendingOnStart() {
    if (this.pendingCallbacks.isEmpty()) return;
    Iterator iter = this.pendingCallbacks.iterator();
    while (iter.hasNext()) {
      i_2.a(iter.next());
      throw null;
    }
  }

  /**
   * Passing attached=false clears the stored holder, whatever holder is given.
   */
  private void setCurrentHolder(RecyclerView.ViewHolder holder, boolean attached) {
    if (!attached) {
      holder = null;
    }
    this.currentHolder = holder;
  }

  public RecyclerView.ViewHolder getHolder() {
    return this.currentHolder;
  }

  /**
   * Final so that the holder is always recorded before the subclass binds; subclasses implement
   * bindWithPayloads instead.
   */
  @Override
  public final void onBindViewHolder(DownloadedAdapter adapter, RecyclerView.ViewHolder holder, int pos, List list) {
    setCurrentHolder(holder, true);
    bindWithPayloads(adapter, holder, pos, list);
  }

  @Override
  public final void onViewRecycled(DownloadedAdapter adapter, RecyclerView.ViewHolder holder, int pos) {
    // After recycling, the stored holder is cleared, so withHolder does nothing until the next
    // bind.
    super.onViewRecycled(adapter, holder, pos);
    setCurrentHolder(holder, false);
    onPostBind(adapter, holder, pos);
  }

  @Override
  public void onIdle(DownloadedAdapter adapter, RecyclerView.ViewHolder holder, int pos) {
    super.onIdle(adapter, holder, pos);
    this.swiping = false;
    runPendingOnIdle();
  }

  @Override
  public void onStart(DownloadedAdapter adapter, RecyclerView.ViewHolder holder, int pos) {
    super.onStart(adapter, holder, pos);
    this.swiping = true;
    runPendingOnStart();
  }

  protected abstract void bindWithPayloads(DownloadedAdapter adapter, RecyclerView.ViewHolder holder, int pos, List list);

  private void onPostBind(DownloadedAdapter adapter, RecyclerView.ViewHolder holder, int pos) {
  }

  /**
   * Runs cmd only while a holder is bound. A null holder or a null cmd makes this a no-op, and any
   * Throwable from cmd is logged, not rethrown.
   */
  public void withHolder(Consumer2<RecyclerView.ViewHolder> cmd) {
    RecyclerView.ViewHolder holder = getHolder();
    if (holder == null || cmd == null) return;
    try {
      cmd.accept(holder);
    } catch (Throwable th) {
      Logger.errorWithThrowable("RBFlexibleItem", th);
    }
  }

}
