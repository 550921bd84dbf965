/*
 * Contract for a pluggable module that adds and removes its services.
 */
package com.brirevan.discovery.component;

/**
 * des    组件对外提供的接口
 *
 */
public interface IComponent {
    void registerService();

    void unregisterService();
}
