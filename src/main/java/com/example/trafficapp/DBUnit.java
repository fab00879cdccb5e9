/*
 * Holds static state shared across classes and threads, and reads crossing records from a MariaDB
 * database over JDBC. Each query opens its own connection through getSQLConnection, reads the
 * myCrosing table and fills a new 300-slot array. The Get wrappers store that array into the
 * matching static field. Until a Get method runs, RoudStr, LaserStr and RoudAddr hold their
 * initial 200-slot arrays of nulls or zeros.
 */
package com.example.trafficapp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBUnit {

   private static String IP = "192.168.0.100";
   private static  String DBName = "Juxian";
   public static String one = null;
   public static String two = null;
   public static String three = null;
   public static String four = null;
   private static String USER = "abc";
   private static String PWD = "<DB_PASSWORD>";
   /**
    * Sizes the shared arrays declared with it; the query methods build 300-slot arrays instead, so
    * after a Get call those fields have 300 entries.
    */
   private static final int MAX_NUM = 200;
   public static String[] RoudStr = new String[MAX_NUM];
   public static String[] LaserStr = new String[MAX_NUM];
   public static int[] RoudAddr = new int[MAX_NUM];
   /**
    * CarCount shows entries 0 to 23 of this array when it sees SetupType 90.
    */
   public static int[] Carcount = new int[MAX_NUM];
   public static int jtime;
   public static int all_open;

   public static int[] Voice = new int[MAX_NUM];

   public static int[] Speed = new int[MAX_NUM];
   public static boolean[] MultiCommEnable = new boolean[MAX_NUM];
      // 设备状态数据
   public static int[][] LampStatData = new int[MAX_NUM][12];


      // 当前控制参数 数组
   public static int [] Project_No = new int[MAX_NUM];         //当前使用的方案号
   public static int [] PreTimeInteral = new int[MAX_NUM];     //时段间隔时间长度
   public static int [] PreNumCount = new int[MAX_NUM];        // 分组数量
   public static int [] PreState = new int[MAX_NUM];           // 工作模式
   public static int [] PreYellow_Tmr = new int[MAX_NUM];      // 黄灯时间
   public static int [] LampPhaseTime = new int[MAX_NUM];      // 每周期总分钟数
   public static int [] PreWorkStyle = new int[MAX_NUM];       // 工作方式（灯组配置）
   public static int[] PreGreenFlash_Tmr = new int[MAX_NUM];   // 绿灯转步时间
   public static int[] PrePhaseNum = new int[MAX_NUM];         // 当前相位数量
   public static int[] PrePhaseIndex = new int[MAX_NUM];       // 相位步索引号

   public static int HdSendCount = 0;

   // 软件设置所用的数据
   public static String preRoud = "";                   //上次打开的路口名
   public static String preRoud_laser = "";                   //上次打开的激光名
   public static int preAddr =0;                       // 软件上次打开下位机时的地址
   public static int preAddr_laser = 0;                       // 激光上次打开下位机时的地址
   public static String Guiyue = "";                         // 软件上次打开下位机时的协议
   public static String Guiyue_laser = "";                         // 激光上次打开下位机时的协议


   // 与下位机通信用的数据
   public static byte SendType = 0;      // 参数发送类型编码
   public static boolean SendSign = false; // 发送开始标志

   public static int[] SendPara = new int[MAX_NUM];   // 发送数据缓存数组

   public static boolean ParaExecuteFg = false;   // 参数执行标志

   /**
    * CarCount's timer reads these two as a pair: when SetupFg is true it acts on SetupType 90,
    * then clears SetupFg and resets SetupType to 0.
    */
   public static byte SetupType = 0;   // 软件设置类型
   public static boolean SetupFg = false;   // 软件设置标识

   public static int[] RecPara = new int[MAX_NUM];   // 接收数据数组
   public static int NowLength = 0;   // 接收数据长度
   public static int NowAddr = 0;   // 与控制器 连接 时所用地址

   public static byte SpecialServiceByte = 0;     // 路口管理器特殊服务信息接收数据
   public static boolean SpecialServiceFg = false;   //路口管理器特殊服务信息接收数据标志


   public static boolean SelectedEndSign = false;

   public static int AllRoundNum =0;





   //建立连接
   // The system property db.host, when set, points the app at the database server instead of IP.
   protected static Connection getSQLConnection() throws SQLException {
           return DriverManager.getConnection("jdbc:mariadb://" + System.getProperty("db.host", IP) + ":3306/" + DBName, USER, PWD);
       }


   /**
    * Fills the array with one "name-number-protocol" string for each row whose 备用1 is null; a row
    * A, 5, B yields "A-5-B", and any null column appears as "null". Unused slots stay null. On
    * SQLException it returns null, and a 301st row throws an uncaught
    * ArrayIndexOutOfBoundsException.
    */
   public static String[] Query()
   {

       // This local array shadows the static RoudStr, so Query leaves that field untouched;
       // GetRoudName does the store.
       String[] RoudStr = new String[300];
       try {
           //创建Sql语句

           Connection conn = getSQLConnection();
           String sql = "select * from myCrosing where 备用1 is null ";
           //创建Statement对象
           Statement stmt = conn.createStatement();
           ResultSet rs = stmt.executeQuery(sql);
           int numCount = 0;
           while (rs.next()) {
               String s1 = rs.getString("路口名称");
               String s2 = rs.getString("路口编号");
               String s3 = rs.getString("通信规约");
               String s = s1 + "-" + s2 + "-" + s3;
                RoudStr[numCount++] = s;
           }
           rs.close();
           stmt.close();
           //一定要使用close()关闭连接
           conn.close();

       } catch (SQLException e) {
           e.printStackTrace();
           return null;
       }
       return RoudStr;
   }

    /**
     * Uses the same formatting as Query for rows whose 备用1 is '1', but replaces the static
     * LaserStr before connecting. If a SQLException occurs, the method returns null and LaserStr
     * is left as a fresh array of nulls.
     */
    public static String[] QueryLaser()
    {
        LaserStr = new String[300];

        try {
            //创建Sql语句

            Connection conn = getSQLConnection();
            String sql = "select * from myCrosing where 备用1 = '1' ";
            //创建Statement对象
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            int numCount = 0;
            while (rs.next()) {
                String s1 = rs.getString("路口名称");
                String s2 = rs.getString("路口编号");
                String s3 = rs.getString("通信规约");
                String s = s1 + "-" + s2 + "-" + s3;
                LaserStr[numCount++] = s;
            }
            rs.close();
            stmt.close();
            //一定要使用close()关闭连接
            conn.close();

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return LaserStr;
    }



    /**
     * Stores Query's result, so RoudStr becomes null when the query fails.
     */
    public static void GetRoudName(){

       RoudStr=DBUnit.Query();
    }
    public static void GetLaser(){

        // QueryLaser 自行填充 LaserStr
        DBUnit.QueryLaser();
    }
    /**
     * Parses each 路口编号 with Integer.parseInt, so a non-numeric or null value throws
     * NumberFormatException, which the SQLException handler does not catch. AllRoundNum is set
     * only after the loop finishes, so it keeps its old value when the query fails.
     */
    public static int[] QueryAddr()
    {


        int[] RoudAddr = new int[300];

        try {
            Connection conn = getSQLConnection();
            //创建Sql语句
            String sql = "select 路口编号 from myCrosing order by 路口编号 ASC";
            //创建Statement对象
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            int numCount = 0;
            while (rs.next()) {
                //将字符串转为整数
                Integer s2 = Integer.parseInt(rs.getString("路口编号"));

                RoudAddr[numCount++] = s2;

            }
            rs.close();
            stmt.close();
            //一定要使用close()关闭连接
            conn.close();

            AllRoundNum = numCount;   //路口数量

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return RoudAddr;
    }

    /**
     * RoudAddr becomes null when QueryAddr fails.
     */
    public static void GetRoudAddr(){
       RoudAddr = QueryAddr();
    }


    }
