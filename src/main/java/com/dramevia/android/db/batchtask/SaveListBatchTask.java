/*
 * Callable that writes each element of a list through an ORMLite DAO with createOrUpdate,
 * inserting new rows and updating existing ones, then returns null as its Void result.
 */
package com.dramevia.android.db.batchtask;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.concurrent.Callable;

public class SaveListBatchTask<T, K> implements Callable<Void> {
	private List<T> persistedList;
	private RuntimeExceptionDao<T, K> dao;
	
	public SaveListBatchTask(List<T> persistedList, RuntimeExceptionDao<T, K> dao) {
		this.persistedList = persistedList;
		this.dao = dao;
	}

	@Override
	public Void call() throws Exception {
		
		for (T persisted : persistedList) {
			dao.createOrUpdate(persisted);
		}

	
		return null;
	}
}
