package app.vote.reminder;

/**
 * One shareholder meeting open for voting, as listed by the vote query: stock (6003/1036 code,
 * 2532/1037 name), meeting name (2527), meeting and last trade dates (1022, 1023), vote code (6075);
 * the reminder also keeps its title (1865), vote date (6051) and the start and end dates it shows.
 */
public class MeetingInfo {
    public String stockCode;
    public String stockName;
    public String meetingName;
    public String meetingDate;
    public String lastTradeDate;
    public String voteCode;
    public String summary;
    public String voteDate;
    public String startDate;
    public String endDate;
}
