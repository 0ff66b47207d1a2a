package com.norlelor.video.module.v2;

public interface IModuleProvider {

    Object get(String moduleName);
}
