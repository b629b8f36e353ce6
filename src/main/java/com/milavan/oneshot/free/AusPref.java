package com.milavan.oneshot.free;

/** OneShotStartPage의 설정 필드 타입 */
public class AusPref {
}
