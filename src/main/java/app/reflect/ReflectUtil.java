/*
 * Wraps Java reflection calls on Android framework classes and on classes named by string, so
 * callers get a value or a fallback instead of a reflection exception. Each method looks up a
 * method, field or constructor by name, invokes or reads it, and on failure logs under a
 * "Reflect$Fail" tag and returns null, false, zero or a caller-supplied default.
 * createViewInstance rethrows instead, and some exception types are not caught and reach the
 * caller. Several helpers chain: invokeMethodByName feeds getMethodByClassName into
 * invokeMethodSafely, getStaticIntOrDefault goes through getStaticProperty, and invokeObjectMethod
 * uses findMethodForArgs when arguments are given. There are no static fields, and the methods
 * without a Context parameter fetch one from AppContext on each call.
 */
package app.reflect;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.AppLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.config.AppContext;

/**
 * 对反射进行封装
 */
public class ReflectUtil {

	/**
	 * 通过反射收起状态栏
	 */
	public static void collapseStatusBar() {
		// The service is fetched by the string name "statusbar", and collapsePanels is found with
		// getMethod, so it must be public on the service's runtime class or a superclass. A null
		// service, a missing method or a refused call all land in the catch and are only logged.
		try {
			Context context = AppContext.getInstance().getContext();
			Object service = context.getSystemService("statusbar");
			Method collapsePanels = service.getClass().getMethod("collapsePanels");
			collapsePanels.invoke(service);
		} catch (Exception e) {
			AppLog.logErrorException("Reflect$Fail$ReflectUtil", "collapseStatusBar: ", e);
		}
	}

	/**
	 * 删除应用缓存
	 * 
	 * @param pkgName 包名
	 * @param observer 结果返回
	 */
	public static void deleteAppCache(String pkgName, IPackageDataObserver observer) {
		PackageManager mPackageManager = AppContext.getInstance().getContext().getPackageManager();
		
		// The method is resolved on PackageManager itself but invoked on the context's concrete
		// manager, so the call dispatches to that subclass's implementation. Results come back
		// only through observer: when the lookup returns null nothing is invoked, and when invoke
		// throws the exception is only logged, so in both cases observer is never called.
		Method method = getDeclaredMethodByClass2(PackageManager.class,
				"deleteApplicationCacheFiles", new Class<?>[] { String.class, IPackageDataObserver.class });
		
		if (method != null) {
			try {
				method.invoke(mPackageManager, pkgName, observer);
			} catch (Exception e) {
				AppLog.logErrorException("Reflect$Fail$ReflectUtil", "deleteApplicationCacheFiles: ", e);
			}
		}
	}
	
	/**
	 * 打开app的通知
	 */
	public static void enableNotification() {
		try {
			Context context = AppContext.getInstance().getContext();
			PackageManager pm = context.getPackageManager();
			String pkgName = context.getPackageName();
			// The app's own uid is read first because setNotificationsEnabledForPackage takes both
			// the package name and the uid.
			int uid = pm.getPackageInfo(pkgName, 0).applicationInfo.uid;

			NotificationManager mNoficationMng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// getDeclaredMethod sees only methods declared on the runtime class itself, not
			// inherited ones, and setAccessible lets a non-public getService be called.
			Method getService = mNoficationMng.getClass().getDeclaredMethod("getService");
			getService.setAccessible(true);

			Object iNotificationMng = getService.invoke(mNoficationMng);
			// The second lookup is again by declared name, on the runtime class of the object
			// getService returned, with the exact signature (String, int, boolean). The success
			// line is logged only if this invoke returns without throwing.
			Method setEnabled = iNotificationMng.getClass().getDeclaredMethod(
					"setNotificationsEnabledForPackage", String.class,
					int.class, boolean.class);
			setEnabled.setAccessible(true);
			setEnabled.invoke(iNotificationMng, pkgName, uid, true);
			AppLog.logInfoObjects("ReflectUtil", "enableNotification", "open notify success");
		} catch (Exception e) {
			AppLog.logErrorException("Reflect$Fail$ReflectUtil", "enableNotification", e);
		}
	}
	
	
	/**
	 * 获取类的公有方法并设为可访问
	 */
	@SuppressWarnings("unchecked")
	public static Method getDeclaredMethodByClass2(Class cls, String name,Class<?>... parameterTypes) {
		try {
			// getMethod finds only public methods, inherited ones included, with exactly these
			// parameter types. When none matches, null is returned rather than thrown, so callers
			// must check for null before invoking.
			Method getMethod = cls.getMethod(name, parameterTypes);
			getMethod.setAccessible(true);  //设置成功访问
			return getMethod;
		} catch (NoSuchMethodException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"getDeclaredMethodByClass() cls:" + cls + ",name:" + name + e.getMessage());
			return null;
		}
	}

	/**
	 * 反射获取对象的字段值
	 * 
	 * @param refObject    反射类对象
	 * @param fieldName    字段名  
	 * @return 返回的结果
	 */
	public static Object getFieldValue(Object refObject, String fieldName) {
		// Null is the result here, on any lookup or access failure, and when the field really
		// holds null, so callers cannot tell these cases apart.
		if (null == refObject) {
			return null;
		}
		Object result = null;
		try {
			Class ownerClass = refObject.getClass();
			// getField finds public fields only, declared on the object's class or inherited, so a
			// private field gives NoSuchFieldException and a null result.
			Field field = ownerClass.getField(fieldName);
			field.setAccessible(true);
			result = field.get(refObject);
			AppLog.logDebugObjects("Reflect$OK$ReflectUtil", 
					"receiver:", refObject.getClass(), ",fieldName:", fieldName, ",result", result);
		} catch (NoSuchFieldException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"receiver:" + refObject.getClass() + ",fieldName:" + fieldName + e.getMessage());
		} catch (IllegalAccessException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"receiver:" + refObject.getClass() + ",fieldName:" + fieldName + e.getMessage());
		} catch (IllegalArgumentException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"receiver:" + refObject.getClass() + ",fieldName:" + fieldName + e.getMessage());
		}
		return result;
	}

	/**
	 * 得到参数对应的整型值
	 * @param aClassName 反射类名
	 * @param aFieldName 字段名称
	 * @return 返回的值
	 */
	public static int getStaticIntField(String aClassName, String aFieldName) {
		// STRING_BUILDER 拼接字符串
		String errorMsg = "getIntFieldValue() className:" + aClassName
				+ "fieldName:" + aFieldName + ".result>";
		// Zero is the fallback, so a failed lookup and a field that really holds 0 return the same
		// value.
		int fieldValue = 0;
		try {
			Class cls = Class.forName(aClassName);
			Field field = cls.getField(aFieldName);
			field.setAccessible(true);
			// getInt with a null receiver works only for a static field; an instance field throws
			// NullPointerException, which the last catch clause handles. Byte, short and char
			// fields widen to int, while a long or boolean field throws IllegalArgumentException,
			// so both give 0.
			fieldValue = field.getInt(null);
			AppLog.logDebugObjects("Reflect$OK$ReflectUtil", 
					errorMsg, "success.fieldValue : ", fieldValue);
		} catch (ClassNotFoundException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					errorMsg + "Exception : " + e.getMessage());
		} catch (NoSuchFieldException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					errorMsg + "Exception : " + e.getMessage());
		} catch (IllegalAccessException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					errorMsg + "Exception : " + e.getMessage());
		} catch (IllegalArgumentException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					errorMsg + "Exception : " + e.getMessage());
		} catch (Exception e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					errorMsg + "Exception : " + e.getMessage());
		}
		return fieldValue;
	}
	
	/**
	 * 反射调用方法
	 * 
	 * @param refObject    反射使用类
	 * @param refClsName   反射类名称
	 * @param functionName 方法名称
	 * @param argtypes     参数类型
	 * @param args         参数值，与argtypes一一对应
	 * @return             返回object
	 */
	public static Object invokeMethodByName(Object refObject, String refClsName, String functionName, Class[] argtypes, Object... args) {
		// argtypes selects the method and args are passed to it, so they must match in number
		// and type or the call fails and null is returned.
		Method mInputMethod = getMethodByClassName(refClsName, functionName,argtypes);
		
		// setAccessible is skipped when the lookup failed, and invokeMethodSafely then returns
		// null for the null method. Because it also returns null for a null refObject, a static
		// method can be called through this helper only with some non-null receiver, which invoke
		// ignores.
		if (mInputMethod != null) {
			mInputMethod.setAccessible(true);
		}
		
		return invokeMethodSafely(refObject, mInputMethod, args);
	}
	
	/**
	 * 获取指定用户的系统设置整型值
	 * 
	 * @param resolver // android.content.ContentResolver
	 * @param name //name
	 * @param defValue //defValue
	 * @param userHandle //userHandle
	 * @return 指定用户的系统设置整型值
	 */
	public static int getSystemIntForUser(ContentResolver resolver,
			String name, int defValue, int userHandle) {

		int value = defValue;

		String className = "android.provider.Settings$System";
		String methodName = "getIntForUser";
		Class refCls;

		try {
			refCls = Class.forName(className);
			Class[] argsTypes = { ContentResolver.class, String.class, int.class, int.class };
			Method intForUser = refCls.getMethod(methodName, argsTypes);
			// getIntForUser is static, so the receiver is null. defValue is both passed to it and
			// kept as the result when loading the class, finding the method or calling it fails.
			value = (Integer) intForUser.invoke(null, resolver, name, defValue, userHandle);

		} catch (Exception e) {
			AppLog.logErrorException("Reflect$Fail$ReflectUtil", "getIntForUser", e);
		}
		return value;
	}
	
	/**
	 * 
	 * @param clsName //clsName
	 * @param fieldName //fieldName
	 * @param defValue  //defValue
	 * @return 得到Java静的整型值
	 */
	public static int getStaticIntOrDefault(String clsName, String fieldName,
			int defValue) {
		// A null or empty name returns defValue without loading any class.
		if (TextUtils.isEmpty(clsName) || TextUtils.isEmpty(fieldName)) {
			return defValue;
		}
		Object value = getStaticProperty(clsName, fieldName);
		// Only a boxed Integer is accepted, so a static field of another type, for example a long
		// holding 5, gives defValue rather than a converted number.
		if (value == null || !(value instanceof Integer)) {
			return defValue;
		}
		return ((Integer) value).intValue();
	}
	
	/**
	 * 
	 * @param receiver //receiver
	 * @param method //method
	 * @param args //args
	 * @return 方法调用的结果，失败返回null
	 */
	public static Object invokeMethodSafely(Object receiver, Method method, Object... args) {
		
		// Null comes back for a null receiver, a null method, any failure inside invoke, and also
		// for a method that is void or returns null, so a null result does not by itself mean
		// failure.
		if ((receiver == null) || (method == null)) {
			return null;
		}
		try {
			return method.invoke(receiver, args);
		} catch (Exception e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"getMethod() receiver:" + receiver.getClass().getName() + ",methodName:" + method + e.getMessage());
			return null;
		}
	}
	
	/**
	 * @param cls    //cls
	 * @param name   //name
	 * @param parameterTypes   //
	 * @return       // getMethod
	 */
	public static Method getMethodSafe(Class<?> cls, String name, Class<?>... parameterTypes) {
		try {
			// Catching Throwable also covers errors raised while resolving the method, and the
			// NullPointerException from a null cls; each of these is logged and yields null.
			return cls.getMethod(name, parameterTypes);
		} catch (Throwable e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"getMethod() cls:" + cls + ",methodName:" + name + e.getMessage());
			return null;
		}
	}
	
	/**
	 * 实现反射得到指定类名和参数的方法
	 * @param refClsName  反射的类名
	 * @param functionName  方法名称
	 * @param argtypes 方法参数类型
	 * @return Method对象
	 */
	public static Method getMethodByClassName(String refClsName,
			String functionName, Class[] argtypes) {
		try {
			// Class.forName loads and initializes the named class with this class's loader. Only
			// ClassNotFoundException and NoSuchMethodException are caught, so any other failure
			// from loading or lookup reaches the caller instead of becoming null.
			Class refCls = Class.forName(refClsName);
			return refCls.getMethod(functionName, argtypes);
		} catch (ClassNotFoundException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"getMethod() cls:" + refClsName + ",methodName:" + functionName + e.getMessage());
		} catch (NoSuchMethodException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"getMethod() cls:" + refClsName + ",methodName:" + functionName + e.getMessage());
		}
		return null;
	}
	
	/**
	 * 获取类的公有方法并设为可访问
	 */
	@SuppressWarnings("unchecked")
	public static Method getAccessibleMethod(Class cls, String name,Class<?>... parameterTypes) {
		try {
			// This is the same lookup as getDeclaredMethodByClass2 with different log text. Only
			// NoSuchMethodException is caught, so a null cls or a SecurityException propagates.
			Method getMethod = cls.getMethod(name, parameterTypes);
			getMethod.setAccessible(true);               //设置成功访问
			return getMethod;
		} catch (NoSuchMethodException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"getMethod() cls:" + cls + ",name:" + name + e.getMessage());
			return null;
		}
	}

	/**
	 * 反射调用方法
	 * @param refClass     反射类
	 * @param functionName 反射方法运行
	 * @param refObject    反射运行对象
	 * @param invokeArgs   反射运行参数
	 * @return obj
	 */
	public static Object invokeObjectMethod(Class refClass, String functionName,
			Object refObject,Object... invokeArgs) {
		Method refMethod;
		// result stays null when the method is missing, throws, or cannot be accessed, and also
		// when it is void or returns null.
		Object result = null;
		try {
			// The public method is looked up by name and by the count and types of invokeArgs; an
			// IllegalArgumentException from invoke is not caught here and reaches the caller.
			refMethod = (invokeArgs == null || invokeArgs.length == 0)
					? refClass.getMethod(functionName) : findMethodForArgs(refClass, functionName, invokeArgs);
			// refObject may be null only for a static method; for an instance method, invoke
			// throws NullPointerException, which is not among the caught types and reaches the
			// caller.
			result = refMethod.invoke(refObject, invokeArgs);
		} catch (NoSuchMethodException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"getObjectMethodByClass() cls:" + refClass + ",name:" + functionName + e.getMessage());
		} catch (InvocationTargetException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"getObjectMethodByClass() cls:" + refClass + ",name:" + functionName + e.getMessage());
		} catch (IllegalAccessException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"getObjectMethodByClass() cls:" + refClass + ",name:" + functionName + e.getMessage());
		}
		return result;
	}

	/**
	 * Scans every public method, inherited ones included, and returns the first whose name,
	 * parameter count and parameter types fit the arguments. Class.getMethods lists methods in no
	 * particular order, so when several overloads fit, which one is chosen is not fixed.
	 */
	private static Method findMethodForArgs(Class refClass, String functionName, Object[] invokeArgs)
			throws NoSuchMethodException {
		for (Method method : refClass.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(functionName) || types.length != invokeArgs.length) {
				continue;
			}
			boolean match = true;
			// A null argument fits any reference parameter but no primitive one, and a non-null
			// argument is accepted for any primitive parameter without checking its wrapper type.
			// For the args {"a", 3}, foo(String, int) and foo(Object, long) both fit, while
			// foo(String, String) is rejected because 3 is not a String.
			for (int i = 0; i < types.length && match; i++) {
				match = invokeArgs[i] == null ? !types[i].isPrimitive()
						: types[i].isPrimitive() || types[i].isInstance(invokeArgs[i]);
			}
			if (match) {
				return method;
			}
		}
		// Reached when no public method fits; invokeObjectMethod catches it, logs it and returns
		// null.
		throw new NoSuchMethodException(refClass + "." + functionName);
	}
	
	/**
	 * //source-code的getPackageInfoAsUser
	 * 
	 * @param context
	 *            //context
	 * @param packageName
	 *            //packageName
	 * @param userId
	 *            //userId
	 * @return 得到包的信息
	 */
	public static PackageInfo getPackageInfoAsUser(Context context,
			String packageName, int userId) {
		PackageInfo info = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			Class cl = packageManager.getClass();
			Class[] argsTypes = { String.class, int.class, int.class };
			Method method = cl.getMethod("getPackageInfoAsUser", argsTypes);
			// The middle argument is the flags value, passed as 0. Any exception from the lookup
			// or the call leaves info null.
			info = (PackageInfo) method.invoke(packageManager, packageName, 0, userId);
		} catch (Exception e) {
			AppLog.logErrorException("Reflect$Fail$ReflectUtil", "getPackageInfoAsUser", e);
		}

		return info;
	}
	
	/**
	 * /source-code的installExistingPackageAsUser 安装已经存在的包
	 * 
	 * @param context
	 *            context
	 * @param packageName
	 *            pkg
	 * @param userId
	 *            userId
	 * @return true/false 是否安装成功
	 */
	public static boolean installExistingPackage(Context context,
			String packageName, int userId) {
		boolean ret = false;
		try {
			// ret starts false, so a missing method, a refused call or a null result all return
			// false.
			PackageManager pm = context.getPackageManager();
			Class cl = pm.getClass();
			Class[] argsTypes = { String.class, int.class };
			Method method = cl.getMethod("installExistingPackageAsUser", argsTypes);
			// true only when the call returns INSTALL_SUCCEEDED (1); any other status is a failure.
			ret = (Integer) method.invoke(pm, packageName, userId) == 1;
		} catch (Exception e) {
			AppLog.logErrorException("Reflect$Fail$ReflectUtil", 
					"installExistingPackageAsUser", e);
		}
		
		return ret;
	}
	
	/**
	 * //source-code的getIntForUser
	 * 
	 * @param resolver
	 *            context对象包含的信息
	 * @param name
	 *            name
	 * @param defValue
	 *            默认值
	 * @param userId
	 *            userid
	 * @return 整型值
	 */
	public static int getSecureIntForUser(ContentResolver resolver,
			String name, int defValue, int userId) {
		int value = defValue;
		try {
			String className = "android.provider.Settings$Secure";
			String methodName = "getIntForUser";

			Class refCls = Class.forName(className);
			Class[] argsTypes = { ContentResolver.class, String.class,
					int.class, int.class };
			// This is the same reflective call as getSystemIntForUser, but on the Secure settings
			// class; defValue is returned on any failure.
			Method getIntForUser = refCls.getMethod(methodName, argsTypes);

			value = (Integer) getIntForUser.invoke(null, resolver, name,
					defValue, userId);
		} catch (Exception e) {
			AppLog.logErrorException("Reflect$Fail$ReflectUtil", "getIntForUser", e);
		}
		return value;
	}
	
	/**
	 * 得到类静态的属性
	 * @param className //className
	 * @param name //name
	 * @return 拿到类静态的属性
	 */
	private static Object getStaticProperty(String className, String name) {
		try {
			Class clazz = Class.forName(className);
			Field field = clazz.getField(name);
			// field.get ignores its argument for a static field. For an instance field, the Class
			// object is not an instance of the owner, so IllegalArgumentException is thrown and
			// the result becomes null.
			Object property = field.get(clazz);
			AppLog.logDebugObjects("Reflect$OK$ReflectUtil", 
					"getStaticProperty cls:", className, ",fieldName:", name + 
					",property", property);
			return property;

		} catch (Exception e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"getStaticProperty cls:" + className + ",fieldName:" + 
					name + ",Exception:" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * 创建view的实例
	 * @param context  视图所在的上下文
	 * @param viewClsName 视图的类名
	 * @return Object对象
	 * @throws ClassNotFoundException  类找不到异常
	 * @throws IllegalAccessException  不合法的参数异常
	 * @throws InstantiationException  类实例化异常
	 * @throws NoSuchMethodException   方法找不到异常
	 * @throws InvocationTargetException 反射异常
	 */
	public static Object createViewInstance(Context context,
			String viewClsName) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		Object viewObject;
		try {
			Class aClass = Class.forName(viewClsName);
			// Only a constructor taking exactly one Context is used, and it is not made
			// accessible, so a constructor that is not visible from this class fails with
			// IllegalAccessException.
			Constructor constructor = aClass
					.getDeclaredConstructor(new Class[] { Context.class });
			AppLog.logDebugObjects("Reflect$OK$ReflectUtil", 
					"getViewInstance success. viewClsName:", viewClsName);
			Object[] params = new Object[] { context };
			viewObject = constructor.newInstance(params);
		} catch (Exception e) {
			AppLog.logError("Reflect$Fail$ReflectUtil", 
					"getViewInstance$viewClsName:" + viewClsName + ". Exception:"
							+ e.getMessage());
			// Rethrowing the caught Exception compiles because only the declared checked types can
			// reach it, so callers see the original exception after it is logged. A failure inside
			// the constructor arrives wrapped in InvocationTargetException.
			throw e;
		}
		return viewObject;
	}

	/**
	 * 移除启动意向保护设置
	 * @param intent 启动跳转使用的意图
	 */
	public static void removeIntentLaunchProtection(Intent intent) {
		// CommonUtils.isAboveAndroid15 gates the call, so on lower versions, and for a null
		// intent, nothing happens.
		if (intent == null || !CommonUtils.isAboveAndroid15()){
			return;
		}
		try {
			// The method is looked up on Intent itself and invoked on the given instance, changing
			// that intent in place, so it affects only launches that use this same object
			// afterwards. Failures are logged and never thrown.
			Method ma = Intent.class.getDeclaredMethod("removeLaunchSecurityProtection");
			ma.setAccessible(true);
			ma.invoke(intent);
			AppLog.logDebugWithTag("Reflect$OK$ReflectUtil", "remove Intent LaunchSecurityProtection");
		} catch (NoSuchMethodException e){
			AppLog.logErrorException("Reflect$Fail$ReflectUtil","NoSuchMethodException: removeLaunchSecurityProtection",e);
		} catch (Exception e) {
			AppLog.logErrorException("Reflect$Fail$ReflectUtil","removeLaunchSecurityProtection fail",e);
		}
	}

	/**
	 * 获取移动数据开关状态
	 * @return  true/false   数据开关是否打开
	 */
	public static boolean isMobileDataEnabled() {
		TelephonyManager mTelephonyManager = null;
		boolean isMobileDataEnabled = false;
		
		try {
			Context context = AppContext.getInstance().getContext();
			mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			// Data is reported as off unless the SIM state is SIM_STATE_READY. getDataEnabled must
			// be declared on the manager's runtime class itself; a null service or a missing
			// method is caught and leaves the result false.
			if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				Method enabledMethod = mTelephonyManager.getClass().getDeclaredMethod("getDataEnabled");
				isMobileDataEnabled = (Boolean) enabledMethod.invoke(mTelephonyManager);
			}
		} catch (Exception e) {
			AppLog.logThrowable("Reflect$Fail$ReflectUtil", e);
		}
		
		return isMobileDataEnabled;
	}

	/**
	 * 反射设置属性值
	 * @param refObject    反射的当前对象
	 * @param fieldName    属性名称
	 * @param fieldValue   属性值
	 */
	public static void setFieldValue(@NonNull Object refObject,
			@NonNull String fieldName, Object fieldValue) {

		// STRING_BUILDER 拼接字符串
		String errorMsg = "getIntFieldValue() className:"
			+ refObject.getClass().getSimpleName() + "fieldName:" + fieldName + ".result>";
		// The message above is built before the try and calls refObject.getClass(), so a null
		// refObject throws NullPointerException to the caller instead of being logged.
		try {
			Class ownerClass = refObject.getClass();
			Field field = ownerClass.getField(fieldName);
			field.setAccessible(true);

			// Only public fields, inherited ones included, can be set here. A boxed Integer is
			// unboxed into an int field, but a String into an int field throws
			// IllegalArgumentException, which is logged, and the field is left unchanged.
			field.set(refObject, fieldValue);
			AppLog.logDebugObjects("Reflect$OK$ReflectUtil", 
					errorMsg, "success.fieldValue : ", fieldValue);
		} catch (NoSuchFieldException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil",  
					errorMsg + "Exception : " + e.getMessage());
		} catch (IllegalAccessException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil",  
					errorMsg + "Exception : " + e.getMessage());
		} catch (IllegalArgumentException e) {
			AppLog.logError("Reflect$Fail$ReflectUtil",  
					errorMsg + "Exception : " + e.getMessage());
		} catch (Exception e) {
			AppLog.logError("Reflect$Fail$ReflectUtil",  
					errorMsg + "Exception : " + e.getMessage());
		}
	}
}
