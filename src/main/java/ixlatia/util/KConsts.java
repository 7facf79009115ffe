/*
 * Shares fixed exception objects and a single reader over System.in with every class that
 * implements or names this interface; the fields are implicitly static and final.
 */
package ixlatia.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 定数を宣言しておくインターフェースです。<br>
 *
 */
public interface KConsts {
	public Exception xud=new Exception("未定義の例外です。");
	public IllegalArgumentException xia=new IllegalArgumentException("引数が不正です。");
	public BufferedReader br=new BufferedReader(new InputStreamReader(System.in));
}
