/*
 * Callback base for request results: subclasses must handle failure and single-object success,
 * while the other hooks do nothing unless overridden.
 */
package hainan.com.cn.common.http;

/**
 * A call with exactly one argument resolves to the abstract success(Object), not the varargs
 * overload.
 */
public abstract class BaseCallBack {
   //抽象类,子类继承必须重写该失败方法
  public abstract void failed(Object object);
   //抽象类,子类继承必须重写该成功方法
  public abstract void success(Object object) ;
   //子类可继承或不继承该空参成功方法
  public void success() {
  }
   //子类可继承或不继承该可变参数的成功方法
  public void success(Object... o) {
  }
   //子类可继承或不继承该进度方法
  public void progress(long current, long total, Object object) {
  }
  
}
