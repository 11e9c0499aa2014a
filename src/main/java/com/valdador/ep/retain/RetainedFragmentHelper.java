/*
 * Keeps objects alive across Activity recreation by storing them in a headless RetainFragment
 * found by a tag key. The fragment's map survives because the fragment calls
 * setRetainInstance(true). Construct the helper with a FragmentManager and key, then call attach
 * before saveObject or getValue, since both use the fragment field, which is null until attach
 * sets it. The FragmentManager is held weakly. If it has been collected, attach returns false and
 * the fragment stays null.
 */
package com.valdador.ep.retain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class RetainedFragmentHelper {
	
	private static final Logger log = LoggerFactory.getLogger(RetainedFragmentHelper.class);
	
	/**
	 * Weak so the helper does not keep the FragmentManager, and with it the Activity, alive.
	 */
	private final WeakReference<FragmentManager> fragmentManager;
	
	private RetainFragment fragment;
	
	private final String key;
	
	/**
	 * Records whether attach found a fragment left by an earlier instance.
	 */
	private boolean existed;
	
	public RetainedFragmentHelper(FragmentManager fragmentManager, String key) {
		this.fragmentManager = new WeakReference<FragmentManager>(fragmentManager);
		this.key = key;
	}
	
    /***
     * Attaches the retained Fragment through the FragmentManager.
     *
     * @return true: there was no retained Fragment yet and a new one was added, false: a retained Fragment was already in place or the FragmentManager is gone.
     */
    public boolean attach() {
    	try {
        	// A fragment under this tag of some other type makes this cast throw
        	// ClassCastException, which is not caught.
        	this.fragment = (RetainFragment) fragmentManager.get().findFragmentByTag(key);
        	if(this.fragment == null) {
        		this.fragment = new RetainFragment();
        		// commit is asynchronous, but the new instance is already held in the field, so
        		// values can be stored right away.
        		this.fragmentManager.get().beginTransaction().add(this.fragment, key).commit();
        		this.existed = false;
        		return true;
        	} else {
        	    this.existed = true;
        	    return false;
        	}
    	} catch(NullPointerException e) {
    		log.error(e.getMessage());
    		return false;
    	}
    }
    
    private void storeValue(String key, Object object) {
        fragment.putValue(key, object);
    }

    /**
     * The key is the object's runtime class name, so at most one value per class is kept. Saving a
     * second String replaces the first, which is then read back with
     * getValue(String.class.getName()).
     */
    public void saveObject(Object object) {
    	this.storeValue(object.getClass().getName(), object);
    }

    /**
     * Unchecked cast. A wrong T fails with ClassCastException at the caller's assignment, and a
     * key that is not present returns null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key) {
        return (T) fragment.getValue(key);
    }

    /**
     * Public static with the implicit no-argument constructor, so the framework can create it on
     * its own.
     */
    public static class RetainFragment extends Fragment {
        private HashMap<String, Object> values = new HashMap<String, Object>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 设置此Fragment被保留,及时其Activity被销毁; 它内部的属性(如Map),将处于销毁前的状态
            setRetainInstance(true);
        }

        public void putValue(String key, Object value) {
            values.put(key, value);
        }

        @SuppressWarnings("unchecked")
    	public <T> T getValue(String key) {
            return (T) values.get(key);
        }
    }

}
