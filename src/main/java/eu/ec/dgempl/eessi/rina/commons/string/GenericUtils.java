/*
 * Decides whether values are empty and combines that test over varargs. isEmpty counts null, an
 * empty String, Collection, Map or object array as empty; any other object counts as content,
 * including a blank string " " and primitive arrays. Each varargs check loops with isEmpty or
 * containsSomething and stops at the first deciding element.
 */
package eu.ec.dgempl.eessi.rina.commons.string;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class GenericUtils {

	private GenericUtils() {
		// private constructor
	}

	/**
	 * With no arguments, the loop never runs and this returns true.
	 */
	public static final boolean allAreEmpty(Object... objects) {
		boolean flag = true;
		for (Object el : objects) {
			if (containsSomething(el)) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	public static final boolean allContainSomething(Object... objects) {
		boolean flag = true;
		for (Object el : objects) {
			if (isEmpty(el)) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * With no arguments, this returns false.
	 */
	public static final boolean atleastOneContainsSomething(Object... objects) {
		boolean flag = false;
		for (Object el : objects) {
			if (containsSomething(el)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static final boolean atleastOneIsEmpty(Object... objects) {
		boolean flag = false;
		for (Object el : objects) {
			if (isEmpty(el)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static final boolean containsSomething(Object o) {
		return !isEmpty(o);
	}

	/**
	 * Arrays.asList returns a fixed-size list backed by the args array.
	 */
	@SafeVarargs
	public static final <T> List<T> getArgsAsList(T... args) {
		return Arrays.asList(args);
	}

	@SuppressWarnings("rawtypes")
	public static final boolean isEmpty(Object o) {
		boolean flag = false;
		if (o == null) {
			flag = true;
		} else if (o instanceof String) {
			flag = StringUtils.isEmpty((String) o);
		} else if (o instanceof Collection) {
			flag = CollectionUtils.isEmpty((Collection) o);
		} else if (o instanceof Map) {
			flag = MapUtils.isEmpty((Map) o);
		} else if (o instanceof Object[]) {
			flag = ArrayUtils.isEmpty((Object[]) o);
		}

		return flag;
	}

}
