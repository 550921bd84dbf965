/*
 * Keeps a static registry of components, each built by reflection from a class name and asked to
 * register its services; unregisterComponent reverses this for one name.
 */
package com.brirevan.discovery;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.discovery.component.IComponent;

import java.util.HashMap;

/**
 * des    组件注册中心，用于管理各Component的注册，方便各模块的集成和删除
 *
 */

public class ComponentDiscovery {

    private static HashMap<String, IComponent> components = new HashMap<>();

    /**
     * 组件注册
     * @param context 上下文的信息
     */
    public static void discoveryComponent(Context context) {
        registerComponent("com.brirevan.production.component.ProductionComponent");
        registerComponent("com.brirevan.business.content.component.VlogContentComponent");
        registerComponent("com.brirevan.operation.component.OperationComponent");
    }

    public static void registerComponent(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // A name already present is skipped, so registerService runs once per registration.
        if (components.keySet().contains(name)) {
            return;
        }

        IComponent component = null;
        try {
            // Needs a public no-argument constructor; any failure, including registerService
            // throwing, is only printed and leaves the name unregistered, so a later call can
            // retry it.
            component = (IComponent)Class.forName(name).newInstance();
            component.registerService();
            components.put(name, component);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterComponent(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // Names that were never registered are ignored.
        if (components.keySet().contains(name)) {
            components.get(name).unregisterService();
            components.remove(name);
        }
    }
}
