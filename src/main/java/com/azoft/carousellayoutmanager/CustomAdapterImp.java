/*
 * Supplies the carousel's item count and the component for each position.
 */
package com.azoft.carousellayoutmanager;

import ohos.agp.components.Component;

/**
 * 数据源适配器, 由使用方实现
 */
public interface CustomAdapterImp {

    int getCount();

    Component getComponent(int position, Component convertComponent);
}
