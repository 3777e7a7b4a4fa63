package com.io.conserve.sharktivity.core.fileload;

import com.io.conserve.sharktivity.core.lifecycle.LifeCycleManager;

import java.util.HashMap;

/**
 * This manages a complete list of all loaders, keyed by group name.
 */
public class LoadGroupsManager {

	private static LoadGroupsManager mInstance= null;


	/**
	 * One loader per group; adding the same group again replaces the earlier loader.
	 */
	private HashMap<String,IFileLoaded> map;

	private HashMap<String,Boolean> isLoaded;

	private LoadGroupsManager(){
		/* All of the registered loaders */
		map = new HashMap<>();

		// Created here but not read or written by any method in this class.
		isLoaded =  new HashMap<>();

	}

	/**
	 * Synchronized so the singleton is built only once when several threads call it.
	 */
	public static synchronized LoadGroupsManager getInstance(){
		if(null == mInstance){
			mInstance = new LoadGroupsManager();

		}
		return mInstance;
	}

	public IFileLoaded getLoader(String groupName){
		return map.get(groupName);
	}


	/**
	 * Based on groupName, add a loader and add it here...
	 */
	public void addLoader(String group, IFileLoaded fileLoader){
		// The group is set on the loader before the lifecycle is registered, so getLifeCycle can
		// depend on it.
		fileLoader.setGroup(group);
		map.put(group,fileLoader);
		LifeCycleManager.getInstance().add(fileLoader.getLifeCycle());
	}


}
