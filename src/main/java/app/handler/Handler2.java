package app.handler;

//i 處理器基礎介面
public interface Handler2 {
	// 通用處理器接口
}
