/*
 * Headless fragment that turns its host Activity's lifecycle into LifecycleObserver calls and an
 * int state that others can read. Each callback stores its state code first and then notifies
 * every registered observer, so an observer that calls getState inside the callback sees the new
 * code. The codes are 0 on attach, 1 on start, 2 on pause or stop, and 3 on detach.
 */
package com.norlelor.video.lib.share.livedata;

import android.app.Activity;
import android.app.Fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleFragment extends Fragment {
  /**
   * Copy-on-write, so an observer can register another observer during a callback without breaking
   * the loop, because each loop walks a snapshot.
   */
  private List<LifecycleObserver> observers = new CopyOnWriteArrayList<LifecycleObserver>();
  private int state;

  public void addObserver(LifecycleObserver observer){
    // contains uses equals, so registering the same observer twice keeps a single entry and it
    // gets one call per step.
    if(!observers.contains(observer)){
      observers.add(observer);
    }
  }

  public int getState() {
    return state;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    state = 0;
    for (LifecycleObserver observer : observers){
      observer.onCreate();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    state = 3;
    for (LifecycleObserver observer : observers){
      observer.onDetach();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    state = 2;
    for (LifecycleObserver observer : observers){
      observer.onPause();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    state = 1;
    for (LifecycleObserver observer : observers){
      observer.onStart();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    state = 2;
    for (LifecycleObserver observer : observers){
      observer.onStop();
    }
  }

}
