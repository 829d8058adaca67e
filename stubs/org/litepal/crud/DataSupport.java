// 数据库 ORM 库 (LitePal) 的替身: 应用只继承它, 不调用其成员
package org.litepal.crud;

public class DataSupport {
}
