package app.core.main.view.trade.notice;

/** The order notice last shown by EntrustNoticeDialog: its id and text, sent with the notice check. */
public class NoticeConfig {

    public static String noticeId = "";
    public static String noticeContent = "";
}
