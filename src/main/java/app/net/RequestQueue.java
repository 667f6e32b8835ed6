/*
 * Abstract send queue served by one background thread: enqueue adds requests to pending, and the
 * worker loop takes them one at a time from the head and passes them to the subclass's send. A
 * request whose isAutoSend is true and for which shouldSend returns false is also kept in sent
 * until removed or timed out. The constructor starts the thread, and enqueue clears both lists and
 * starts a new one if the worker has died. Every list change happens while holding the queue's
 * monitor, and waiting threads are woken with notifyAll.
 */
package app.net;

import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;

import java.util.Vector;

/**
 * 请求包发送队列，维护着发送线程
 */
public abstract class RequestQueue implements Runnable {
  /**
   * Set only inside run, so isRunning reports false until the new thread has actually started.
   */
  public Thread worker = null;
  public boolean running = true;
  public Vector<NioRequest> pending = new Vector<NioRequest>(255);
  public Vector<NioRequest> sent = new Vector<NioRequest>(255);

  public RequestQueue() {
    new Thread(this).start();
  }

  /**
   * 将请求包加入发送队列
   */
  public synchronized void enqueue(NioRequest req) {
    // Restart path: stale entries are dropped before a fresh worker thread is started.
    if (!isRunning()) {
      pending.clear();
      sent.clear();
      running = true;
      notifyAll();
      new Thread(this).start();
    }
    if (req != null) {
      pending.add(req);
      notifyAll();
    }
  }

  /**
   * 清除队列
   */
  public synchronized void clearAll() {
    pending.clear();
    sent.clear();
  }

  public synchronized void clearSent() {
    sent.clear();
  }

  /**
   * 是否可接收新请求
   */
  public boolean hasCapacity() {
    // With five or more entries in sent, the loop stops taking pending requests and only checks
    // timeouts.
    return sent.size() < 5;
  }

  public abstract boolean shouldSend(NioRequest p);

  /**
   * 发送线程是否正在运行
   */
  public final boolean isRunning() {
    return worker != null && worker.isAlive();
  }

  public void wakeUp() {
    synchronized (this) {
      notifyAll();
    }
  }

  public synchronized void removeRequest(NioRequest msg) {
    if (pending.contains(msg)) {
      pending.remove(msg);
    }
    if (sent.contains(msg)) {
      sent.remove(msg);
    }
    wakeUp();
  }

  public synchronized void removeSent(NioRequest msg) {
    if (sent.contains(msg)) {
      sent.remove(msg);
    }
    wakeUp();
  }

  /**
   * The loop waits only while pending is empty; enqueue, removeRequest, removeSent and wakeUp end
   * that wait.
   */
  public void processQueue() {
    while (running) {
      NioRequest req = null;
      try {
        synchronized (this) {
          if (pending.size() <= 0) {
            wait();
          }
        }
      } catch (InterruptedException e) {
      }
      // Timeout check looks only at the oldest sent entry: with sendTime 1000 and timeout 3000 it
      // is dropped, with no callback, once the clock passes 4000.
      if (!hasCapacity() || pending.size() <= 0) {
        // 此处负责超时检查
        synchronized (this) {
          if (sent.size() > 0) {
            AbstractRequest rq = sent.get(0);
            if (rq != null && System.currentTimeMillis() > rq.getSendTime()
                + rq.getTimeout()) {
              sent.remove(rq);
            }
          }
        }
        continue;
      } else {
        synchronized (this) {
          if (pending.size() > 0) {
            // Requests leave pending in insertion order.
            req = pending.remove(0);
            if (req != null && req.isAutoSend() && !shouldSend(req)) {
              sent.add(req);
            }
          }
        }
      }
      if (req != null) {
        try {
          // send runs outside the lock so other threads can enqueue meanwhile; if it throws, the
          // request is removed from both lists and the loop goes on.
          send(req);
        }
        catch (Exception e) {
          removeRequest(req);
          continue;
        }
      }
    }
  }

  @Override
  public void run() {
    // Background priority keeps the worker from competing with UI work; worker is recorded before
    // the loop so isRunning turns true.
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    Thread.currentThread().setName("RequestHandler");
    worker = Thread.currentThread();
    processQueue();
  }

  public abstract void send(NioRequest p);
}
