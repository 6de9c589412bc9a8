import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PaymentScreen {
   private PayHelper payHelper;
	  private static final int STATE_SENDING = 1;
	  
	  private byte state = STATE_SENDING;
	  private int screenWidth = 240;
	  private int screenHeight = 320;
	  private String[] lines;
	  private int scrollOffset = 0;
	  private int visibleLines = 8;
	  
	  
	     
      public PaymentScreen() {
        payHelper = new PayHelper();
      }
      private static final String[][] payItems = {
      {"原地复活", "一", "1"},
      {"双倍经验", "一", "1"},
      {"破解游戏币3000", "一", "1"},
      {"破解终极套装", "一", "1"},
      {"永久开通游戏", "一", "2"},
      {""},{""},{""},{""},
      {"永久开通全部地图", "三", "2"}
  };
  
   private int itemIndex;
      
      public final void setItemIndex(int index) {
        if (guard18 != SplashCanvas.charTable[18])
          return;
        itemIndex = index;
        if (index == 4) {
          pageIndex = 0;
          image = GameScreen.loadImage("/e.png");
        }
      }
      
      public void paint(Graphics g) {
        if (guard18 != SplashCanvas.charTable[18])
          return;
        // 27: send failed, 28: more text, 29: user cancelled, 30: send succeeded
        switch (state) {
          case 0:
          drawItemInfo(g);
          break;
          case 1:
          drawItemInfo(g);
          handleMainInput();
          break;
          case 27:
          drawSendFailed(g);
          handleFailInput();
          break;
          case 28:
          drawMoreList(g);
          handleScrollInput();
          break;
          case 29:
          drawUserCancelled(g);
          handleCancelInput();
          break;
          case 30:
          drawSendSuccess(g);
          handleListInput();
          break;
        }
      }
      
      private static final String[][] helpTexts = {{"升级系统，道具系统，","武器装备，任务系统，","全部在此集结！可见式","即时战斗，带给你冲锋","陷阵的感觉，华丽强悍","的技能，实现你一骑当","千的梦想！", "游戏已破解\t"},{"数字键１：劈山裂地","数字键３：闪电刺击","数字键７：飓风回旋","数字键９：杀气冲天","数字键０：破解菜单"}};
   
   private Image image;
      
      private int pageIndex;
     
      private void doPayment() {
        if (guard18 != SplashCanvas.charTable[18])
          return;
        state = 0;
        System.out.println("in run");
        byte b = 0;
        String s = payItems[itemIndex][1];
        if (s == "一") {
          b = payHelper.sendPayment((byte)12);
        } else if (s == "二") {
          if (itemIndex == 4) {
            b = payHelper.sendPayment((byte)12);
          } else {
            b = payHelper.sendRetry2((byte)12);
          }
        } else if (s == "三") {
          b = payHelper.sendRetry3((byte)12);
        } else if (s == "四") {
          b = payHelper.sendRetry4((byte)12);
        }
         
         switch (b) {
          case -1:
          scrollOffset = 0;
          state = 27;
          lines = PayHelper.hintTexts;
          System.out.println("send SEND_NOREC");
          break;
          case 0:
          if (itemIndex == 4) {
            if (pageIndex == 0) {
              state = 1;
              pageIndex = 1;
            } else {
              state = 30;
            }
          } else {
            state = 30;
          }
          System.out.println("send SEND_SUCCESS");
          break;
          case 1:
          state = 29;
          System.out.println("send SEND_USERCANCLE");
          break;
          case 2:
          scrollOffset = 0;
          state = 27;
          lines = PayHelper.hintTexts;
          System.out.println("send SEND_FAIL");
          break;
        }
        System.out.println("Pay finish");
      }
      
      private void drawItemInfo(Graphics g) {
        if (guard19 != SplashCanvas.charTable[19])
         return;
           if(itemIndex == 4){
         g.drawImage(image, screenWidth/2, screenHeight/2, 3);
         
             g.setColor(0xffffff);
         for(int i=0;i<helpTexts[pageIndex].length;i++){
          g.drawString(helpTexts[pageIndex][i], screenWidth/2, 4+UiFonts.fontHeight*i, 17);
         }
       
           }else if(itemIndex==1){
         g.setColor(0xffffff);
             g.drawString(payItems[itemIndex][0], screenWidth / 2, screenHeight / 2 - UiFonts.fontHeight, 33);
             g.drawString("升级速度超爽体验！", screenWidth / 2, screenHeight / 2,33);
         
         g.drawString("打造你的最强战士！", screenWidth / 2, screenHeight / 2, 17);
             g.drawString("发送信息"+payItems[itemIndex][2]+"游戏已破解\t", screenWidth / 2, screenHeight / 2 + UiFonts.fontHeight, 17);
           }
           else
           {
             g.setColor(0xffffff);
             g.drawString(payItems[itemIndex][0], screenWidth / 2, screenHeight / 2 - 24, 17);
           
             g.drawString("发送信息"+payItems[itemIndex][2]+"游戏已破解\t", screenWidth / 2, screenHeight / 2 - 8, 17);
           }
           GameScreen.drawFooter("发送","退出");
        
      }
      
      private void drawUserCancelled(Graphics graphics) {
        if (guard18 != SplashCanvas.charTable[18])
         return;
           graphics.setColor(0xffffff);
           graphics.drawString("用户取消发送", screenWidth / 2, screenHeight / 2, 17);
           GameScreen.drawFooter("", "返回");
      }
      
      private void drawSendSuccess(Graphics graphics) {
        if (guard18 != SplashCanvas.charTable[18])
         return;
           graphics.setColor(0xffffff);
           graphics.drawString("发送成功", screenWidth / 2, screenHeight / 2, 17);
           GameScreen.drawFooter("", "返回");
      }
      
      private void drawSendFailed(Graphics g) {
        if (guard19 != SplashCanvas.charTable[19])
          return;
        g.setColor(0xffffff);
         g.drawString("发送失败", screenWidth / 2, 10, 17);
        for (int i = 0; i < lines.length; i++)
          g.drawString(lines[i], 10, 26 + i * 16, 0);
        GameScreen.drawFooter("更多", "返回");
      }
      
      private void drawMoreList(Graphics g) {
        if (guard19 != SplashCanvas.charTable[19])
          return;
        g.setColor(0xffffff);
        g.drawString("发送更多", screenWidth / 2, 10, 17);
        for (int i = 0; i < visibleLines; i++)
          g.drawString(lines[i + scrollOffset], 10, 26 + i * 16, 0);
        g.drawString("上/下", screenWidth - 2, screenHeight - 2, 36);
        GameScreen.drawFooter("", "返回");
      }
      
      private void handleMainInput() {
        if (guard19 != SplashCanvas.charTable[19])
          return;
          if (GameScreen.wasPressed(4144)) {
            state = 0;
            // payment runs on its own thread so painting goes on meanwhile
            new Thread() {
          public void run() {
                PaymentScreen.runPaymentThread(PaymentScreen.this);
              }
            }.start();
          return;
          }
          if(GameScreen.wasPressed(64)){
      switch(itemIndex){
        case 0:
          GameScreen2.exitToTitle();
          break;
        case 4:
          if(!GameScreen2.hasSeenIntro) {
            GameScreen2.quit();
            //游戏不会重开，而是直接退出！
            return;
          }
          else {
            image = null;
           GameScreen.setScreen(9);
          }
          break;
        default:
           GameScreen.setScreen(9);
      }
        }
        
  }
      
      
      private void handleCancelInput() {
        if (guard19 != SplashCanvas.charTable[19])
          return;
        if (GameScreen.wasPressed(64))
          state = 1;
      }
      
      private void handleListInput() {
        if (guard18 != SplashCanvas.charTable[18])
        return;
        if (GameScreen.wasPressed(64)) {
           // back to the map first: a revival then moves on to the loading screen
           GameScreen.setScreen(9);
      switch(itemIndex){
      case 0:GameScreen2.retryStage();break;
      case 1:GameScreen2.doubleReward = true;
          break;
      case 2:GameScreen2.player.spendFunds(3000);
          break;
      case 3:GameScreen2.player.placeItem(3);
      GameScreen2.player.placeItem(7);
      GameScreen2.player.placeItem(11);
      GameScreen2.player.placeItem(15);
      GameScreen2.player.placeItem(19);
      GameScreen2.player.placeItem(23);
          break;
      case 4:GameScreen2.hasSeenIntro = true;
        GameMidlet.gameScreen.reset(); break;
      case 9: GameScreen.setScreen(9);  break;
      }
           state = 1;
        }
        return;
      }
      
      private void handleFailInput() {
        if (guard18 != SplashCanvas.charTable[18])
          return;
        if (GameScreen.wasPressed(4144)) {
          state = 28;
          lines = splitIntoLines(PayHelper.paymentNotice);
        }
        if (GameScreen.wasPressed(64))
          state = 1;
      }
      
      private void handleScrollInput() {
        if (guard19 != SplashCanvas.charTable[19])
          return;
        if (GameScreen.wasPressed(513) && scrollOffset > 0)
          scrollOffset--;
        if (GameScreen.wasPressed(32770) && scrollOffset + visibleLines < lines.length)
          scrollOffset++;
        if (GameScreen.wasPressed(64))
          state = 1;
      }
      
      private String[] splitIntoLines(String string) {
        if (guard18 != SplashCanvas.charTable[18])
          return null;
          Vector vector = new Vector();
          int i = 0;
          int j = 9;
          int k = string.length();
          for (;i < k;i +=j) {
            int l = i + j;
            if (l > k)
              l = k;
            vector.addElement(string.substring(i,l));
          }
          String[] aString = new String[vector.size()];
          int i1 = vector.size();
          for (int j1 = 0;j1 < i1; ++j1)
            aString[j1] = (String)vector.elementAt(j1);
          return aString;
      }
      
      public static void runPaymentThread(PaymentScreen screen) {
        if (guard19 != SplashCanvas.charTable[19])
         return;
           screen.doPayment();
      }
      // integrity guards, checked against SplashCanvas.charTable before each step
      public static int guard18 = 11377;
      public static int guard19 = 62278;
      }
