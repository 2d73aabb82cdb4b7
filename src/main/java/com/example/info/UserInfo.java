package com.example.info;

import java.io.Serializable;

/** 接口返回的一条记录（用户、帖子、地址、订单……），各页面按需取用其中的字段。 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
