/*
 * Holds service implementations registered by interface and runs their onCreate, either for all of
 * them in dependency order or lazily on the first lookup. addService files each implementation
 * under its interface's simple name and in two parallel lists used for sorting.
 * executeServiceCreate sorts and creates them, and getService creates any that are still pending.
 * Per-name created and creating lists make each service's onCreate run once. A lazy creation
 * passes the Application given to setApplication, so that call must come first.
 */
package com.brirevan.discovery;

import android.app.Application;
import android.content.Context;

import com.brirevan.discovery.service.IServiceLifeCycle;
import com.brirevan.dispatch.sort.DependSortUtil;
import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * des    服务加载、管理中心
 *
 */
public class ServiceRouter {


    private static final String TAG = ServiceRouter.class.getSimpleName();

    /**
     * Keyed by the interface's simple name, so a later add under the same simple name replaces the
     * map entry while both implementations stay in the lists.
     */
    private static HashMap<String, Object> services = new HashMap<>();

    private static Application application;

    private static List<IDepend> allServices = new ArrayList<>();

    /**
     * Parallel to allServices, holding each implementation's class; both lists are passed to
     * DependSortUtil.getSortTasks.
     */
    private static List<Class<? extends IDepend>> clsAllServices = new ArrayList<>();


    /**
     * Simple class names of implementations whose onCreate has finished.
     */
    private static List<String> createdServices = new ArrayList<>();
    /**
     * Names whose onCreate is in progress; each is added just before that call and removed right
     * after it.
     */
    private static List<String> createingServices = new ArrayList<>();


    public static void setApplication(Application application) {
        ServiceRouter.application = application;
    }

    /**
     * 添加service实现
     *
     * @param cls     service接口类
     * @param service 接口实现
     */
    public synchronized static <T extends IDepend> void addService(Class<T> cls, T service) {
        if (null == cls || null == service) {
            return;
        }
        services.put(cls.getSimpleName(), service);
        allServices.add(service);
        clsAllServices.add(service.getClass());
    }

    /**
     * 获取service实现
     *
     * @param cls service接口类
     * @return service实现
     */
    @SuppressWarnings("unchecked")
    public static <T extends IDepend> T getService(Class<T> cls) {

        // Returns null for a null or unregistered interface.
        if (null == cls || !services.containsKey(cls.getSimpleName())) {
            return null;
        }
        T result = (T) services.get(cls.getSimpleName());
        // Lifecycle tracking uses the implementation's simple name, not the interface name used as
        // the map key.
        String serviceName = result.getClass().getSimpleName();

        if (createdServices.contains(serviceName)) {
            return result;
        } else if (!createdServices.contains(serviceName) && !createingServices.contains(serviceName)) {
            synchronized (ServiceRouter.class) {
                // Checked again under the class lock, because another thread in getService or
                // executeServiceCreate may have finished the creation while this one waited.
                if (createdServices.contains(serviceName)) {
                    return result;
                }
                LogUtil.i(TAG, "delay create getService name:" + serviceName);
                createingServices.add(serviceName);
                ((IServiceLifeCycle) result).onCreate(application);
                createdServices.add(serviceName);
                createingServices.remove(serviceName);
            }
        }

        // Entering the class lock blocks until the thread creating services releases it; a
        // re-entrant call from the same thread inside its own onCreate passes straight through,
        // because Java monitors are reentrant.
        if (createingServices.contains(serviceName)) {
            LogUtil.w(TAG, "serviceName:" + serviceName + " now createingServices ,wait create finish");
            // 等待正在进行的创建结束
            synchronized (ServiceRouter.class) {
                LogUtil.w(TAG, "serviceName:" + serviceName + " create finish return this service");
            }
        }

        return result;
    }

    /**
     * 移除service实现
     *
     * @param cls     实现的service接口类
     * @param service 接口实现
     */
    public synchronized static <T extends IDepend> void removeService(Class<T> cls, T service) {
        if (null == cls || !services.containsKey(cls.getSimpleName())) {
            return;
        }
        services.remove(cls.getSimpleName());
        allServices.remove(service);
        clsAllServices.remove(service.getClass());
    }


    /**
     * 初始化所有的服务
     *
     * @param context
     */
    public static void executeServiceCreate(Context context) {
        // The sorted list replaces allServices, so creation here and destruction later follow that
        // order.
        allServices = DependSortUtil.getSortTasks(allServices, clsAllServices);

        for (IDepend service : allServices) {
            String serviceName = service.getClass().getSimpleName();
            if (!createdServices.contains(serviceName) && !createingServices.contains(serviceName)) {
                synchronized (ServiceRouter.class) {
                    if (createdServices.contains(serviceName)) {
                        continue;
                    }
                    LogUtil.i(TAG, "serviceName:" + serviceName + " executeServiceCreate");
                    createingServices.add(serviceName);
                    ((IServiceLifeCycle) service).onCreate(context);
                    createdServices.add(serviceName);
                    createingServices.remove(serviceName);
                }
            } else {
                LogUtil.i(TAG, "serviceName:" + serviceName + " is created continue");
            }
        }
    }


    /**
     * The raw cast treats every added IDepend as an IServiceLifeCycle, and iteration throws
     * ClassCastException on one that is not; the created lists are not cleared.
     */
    @SuppressWarnings("unchecked")
    public synchronized static void executeServiceDeatory(Context context) {

        for (IServiceLifeCycle service : (List<IServiceLifeCycle>) (List) allServices) {
            service.onDestroy(context);
        }

    }


}
