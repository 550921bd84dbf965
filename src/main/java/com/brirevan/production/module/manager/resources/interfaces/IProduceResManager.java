/*
 * Declares the production resource manager. It converts between produce types and material types,
 * finds the resource helper for either type, checks watch support for a record and starts the
 * business update.
 */
package com.brirevan.production.module.manager.resources.interfaces;

import com.brirevan.production.module.manager.resources.data.DbAbsResource;

/**
 * 资源管理器
 *
 */
public interface IProduceResManager {
    int covertProduceType2MaterialType(int produceType);

    int covertMaterialType2ProduceType(int materialType);

    IResourcesHelper getResourceHelperProduceType(int produceType);

    IResourcesHelper getResourceHelperByMaterialType(int materialType);

    int getProduceTypeByDbData(DbAbsResource dbAbsResource);

    boolean isCurrentWatchSupportByMaterial(int materialType, DbAbsResource dbAbsResource);

    void startUpdateBusiness();
}
