/*
 * Static checks for whether an Android object is still usable, for example after switching
 * threads, before work on it continues. isSafety dispatches on the reference's runtime type to a
 * per-type check. The fragment and view checks build on isActivitySafety and isServiceSafety.
 * getSafetyContext applies the same checks but returns the matching Context instead of a boolean.
 * Null and unsupported types, including a plain Application context, never throw to the caller:
 * they give false or null. The class keeps no state.
 */
package com.torveria.duapp.libs.upload.safe;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.util.List;

public class ThreadUtil {

    /**
     * 创建一个安全Runnable，只有当线程处于安全状态（依据reference）时，才会执行任务
     * 此方法所创建任务一般在创建线程池接口方法直接传参数中使用，其它地方需谨慎使用，请注意资源释放
     * @param original         原Runnable
     * @param reference        参考对象
     * @param <Reference>      类型
     * @return                 最新的Runnable
     */
    public static <Reference> Runnable createSafetyRunnable(final Runnable original, final Reference reference) {

        // The check runs each time run() is called, not when the wrapper is created. The closure
        // holds the reference for as long as the Runnable is kept.
        return new Runnable() {
            @Override
            public void run() {
                if (isSafety(reference)) {
                    original.run();
                }
            }
        };
    }

    /**
     * 获取一个安全Context。在线程切换中或者其它调用Context情况中，提供一个安全的Context，防止空指针异常或者其它并空安全异常的抛出
     * 使用此方法一般为了替换Context,如果只需要判断线程是否处于安全状态，可以采用{@link ThreadUtil#isSafety}函数
     * @param reference        参考对象
     * @param <Reference>      参考类型
     * @return                 Context
     */
    public static <Reference> Context getSafetyContext(Reference reference) {
        if (reference == null) {
            return null;
        }

        Context context;
        try {
            // Activity is tested before View and the fragments. Each branch returns only when its
            // safety check passes and otherwise falls through to the final null.
            if (reference instanceof Activity) {
                context = (Activity) reference;
                if (isActivitySafety((Activity) reference)) {
                    return context;
                }
            } else if (reference instanceof Service) {
                context = (Service) reference;
                if (isServiceSafety((Service) reference)) {
                    return context;
                }
            } else if (reference instanceof android.app.Fragment) {
                // For either fragment type, the returned Context is the host activity, which the
                // safety check has already found to be live.
                if (isFragmentSafety((android.app.Fragment) reference)) {
                    context = ((android.app.Fragment) reference).getActivity();
                    return context;
                }
            } else if (reference instanceof androidx.fragment.app.Fragment) {
                if (isV4FragmentSafety((androidx.fragment.app.Fragment) reference)) {
                    context = ((androidx.fragment.app.Fragment) reference).getActivity();
                    return context;
                }

            } else if (reference instanceof View) {
                // A view attached under an Application context passes isViewSafety, so in that
                // case the Application itself is returned.
                context = ((View) reference).getContext();
                if (isViewSafety((View) reference)) {
                    return context;
                }
            } else {
                // This method has no ISafety branch, so an ISafety reference also lands here. The
                // exception is caught just below and the method returns null.
                throw new IllegalArgumentException("ThreadUtil.getSafetyContext error,illegal reference:" + reference);
            }
        } catch (Exception e){
            return null;
        }

        return null;
    }


    /**
     * 判断一个引用是否处于安全状态
     * @param reference     参考对象
     * @return              true-处于安全状态,且不会为null  false-多数为null
     */
    public static <Reference> boolean isSafety(Reference reference) {
        // The branch order matches getSafetyContext, plus an ISafety case. A reference that is an
        // Application or any other type throws and is logged, and the method returns false.
        if (reference == null) {
            return false;
        }
        boolean safety = false;
        try {
            if (reference instanceof Activity) {
                safety = isActivitySafety((Activity) reference);
            } else if (reference instanceof Service) {
                safety = isServiceSafety((Service) reference);
            } else if (reference instanceof android.app.Fragment) {
                safety = isFragmentSafety((android.app.Fragment) reference);
            } else if (reference instanceof androidx.fragment.app.Fragment) {
                safety = isV4FragmentSafety((androidx.fragment.app.Fragment) reference);
            } else if (reference instanceof View) {
                safety = isViewSafety((View) reference);
            } else if (reference instanceof ISafety) {
                safety = isOtherSafety((ISafety) reference);
            } else {
                throw new IllegalArgumentException("ThreadUtil.isSafety error,illegal reference:" + reference);
            }
        } catch (Exception e) {
            Log.e("SafetyReferenceHolder", e.toString());
        }

        return safety;
    }

    /**
     * Activity是否处于Safe状态
     * 在子线程initView等相关代码等地方需要加以区分
     *
     * @param activity activity
     * @return true - activity处于Safe状态   false - activity处于非Safe状态
     */
    public static boolean isActivitySafety(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            // isDestroyed only exists from API 17. Older releases can only check isFinishing.
            if (Build.VERSION.SDK_INT >= 17) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        } catch (Exception e) {
            Log.e("SafetyReferenceHolder", e.toString());
            return false;
        }
    }


    /**
     * Service是否处于Safe状态
     * 在子线程initView等相关代码等地方需要加以区分
     *
     * @param service  service
     * @return         true-service处于Safe状态   false-service处于非Safe状态
     */
    public static boolean isServiceSafety(Service service) {

        if (service == null) {
            return false;
        }

        try {
            ActivityManager activityManager =
                    (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Matches by class name against the running-service list, so any running instance
                // of the same class counts. A null or empty list means false.
                List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
                if (runningServices == null || runningServices.isEmpty()) {
                    return false;
                }

                for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
                    if (service.getClass().getName().equals(runningServiceInfo.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SafetyReferenceHolder", e.toString());
        }

        return false;
    }

    /**
     * Fragment是否处于Safe状态
     *
     * @param fragment fragment
     * @return true-fragment处于Safe状态   false-fragment处于非Safe状态
     */
    public static boolean isFragmentSafety(android.app.Fragment fragment) {
        if (fragment == null) {
            return false;
        }

        try {
            // A null host activity fails isActivitySafety, so a fragment that is not attached is
            // never safe. Otherwise it must be neither detached nor being removed.
            if (isActivitySafety(fragment.getActivity())) {
                return !fragment.isDetached() && !fragment.isRemoving();
            }
        } catch (Exception e) {
            Log.e("SafetyReferenceHolder", e.toString());

        }

        return false;
    }

    /**
     * AndroidX Fragment是否处于Safe状态
     *
     * @param fragment  fragment
     * @return          true-fragment处于Safe状态   false-fragment处于非Safe状态
     */
    public static boolean isV4FragmentSafety(androidx.fragment.app.Fragment fragment) {
        if (fragment == null) {
            return false;
        }

        try {
            // Same rule as isFragmentSafety, applied to the AndroidX fragment class.
            if (isActivitySafety(fragment.getActivity())) {
                return !fragment.isDetached() && !fragment.isRemoving();
            }
        } catch (Exception e) {
            Log.e("SafetyReferenceHolder", e.toString());

        }

        return false;
    }

    /**
     * View是否处于安全状态
     *
     * @param view     view
     * @return         true-处于Safe状态   false-处于非Safe状态
     */
    public static boolean isViewSafety(View view) {
        if (view == null) {
            return false;
        }
        try {
            boolean isAttachedToWindow = true;
            // isAttachedToWindow only exists from API 19, so older releases treat the view as
            // attached.
            if (Build.VERSION.SDK_INT >= 19) {
                isAttachedToWindow = view.isAttachedToWindow();
            }
            Context viewContext = view.getContext();
            // The context is not unwrapped. A ContextThemeWrapper or any other wrapper matches
            // none of the branches and gives false. An Application context gives true whether or
            // not the view is attached.
            if (viewContext instanceof Activity) {
                return isActivitySafety((Activity) viewContext) && isAttachedToWindow;
            } else if (viewContext instanceof Service) {
                return isServiceSafety((Service) viewContext) && isAttachedToWindow;
            } else if (viewContext instanceof Application) {
                return true;
            }
        } catch (Exception e) {
            Log.e("SafetyReferenceHolder", e.toString());
        }

        return false;
    }

    /**
     * An exception thrown by the implementation's isSafety is logged and counts as unsafe.
     */
    public static boolean isOtherSafety(ISafety safety) {

        boolean safe = false;
        if (safety == null) {
            return false;
        }
        try {
            safe = safety.isSafety();
        } catch (Exception e) {
            Log.e("SafetyReferenceHolder", e.toString());
        }
        return safe;
    }
}
