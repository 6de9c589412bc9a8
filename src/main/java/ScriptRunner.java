/*
 * Loads a script resource as a list of text lines and runs it one line per executeOpcode call.
 * parseLine splits the line at lineIndex into a command and its parameters and maps the command to
 * opcode. The switch then does one of several things: it advances at once, skips branch blocks
 * through skipBlock, afterOpcode and skipElse, moves lineIndex to a label through jumpToLabel, or
 * sets state (and sometimes blocked) and leaves lineIndex on the current line. Conditions and set
 * commands read and write integers in the shared static variables table. Each method except the
 * constructor first compares one integrityTag field with an entry of SplashCanvas.charTable, and
 * on a mismatch it returns early or returns a default value.
 */
import java.io.DataInputStream;
import java.io.InputStream;

// 脚本执行器
// 解析.s脚本文件中的指令并逐行执行
// 指令分条件判断(if/elseif/else/endif)、变量操作(set/get)、脚本控制(Pause/load_map/go/call)等

public final class ScriptRunner {

  // 常量
  private final boolean halted = false;
  private int pendingOp = -1;

  // 脚本状态
  public int state;
  /**
   * Duration given to Pause and PauseFuck, parsed from their first parameter.
   */
  private int waitTime;
  /**
   * The dialogue, call, find, showImp and free opcodes set this to true; among the methods shown,
   * only the constructor clears it.
   */
  private boolean blocked;
  private int lineIndex;       // 当前行索引
  private int jumpTarget = -1; // 跳转目标

  // 当前执行行的解析结果
  private String command;
  /**
   * Holds up to four comma-separated parameters of the current line; args[0] matches arg1 once a
   * line has been parsed.
   */
  private String[] args = new String[4];
  private String arg1 = null;
  private String arg2 = null;
  private String arg3 = null;
  /**
   * Keeps the code of the last recognised command; a command missing from the mapping chain leaves
   * the previous value here.
   */
  public short opcode;

  /**
   * Set by if, elseif and endif, and read by elseif and else to decide whether a branch of the
   * current chain has already run.
   */
  private boolean ifMatched;
  /**
   * Filled only by "#!" lines, with the text after the colon in the second parameter.
   */
  private String label;  // 当前跳转标签

  public String[] lines;

  // 全局变量表 name->value
  public static String[][] variables = {
      { "gs", "0" }
  };

  // 防篡改校验值
  public static int integrityTag8 = 35115, integrityTag9 = 45811;
  public static int integrityTag10 = 18276, integrityTag11 = 18808;
  public static int integrityTag12 = 44182, integrityTag13 = 18808;

  public ScriptRunner(String file) {
    file = "/" + file + ".s";
    System.out.println("file:" + file);
    this.loadLines(file);
    System.out.println("长度：" + lines.length);
    for (int i = 0; i < lines.length; ++i) System.out.println(lines[i]);
    lineIndex = 0;
    state = -1;
    blocked = false;
    jumpTarget = -1;
  }

  
  /**
   * The format is a short line count followed by that many readUTF strings. On a read error the
   * message is only printed; a missing script gets no lines, which isFinished reports as finished.
   */
  private void loadLines(String path) {
    // On a mismatch this returns before reading, so lines keeps whatever it held before.
    if (integrityTag11 != SplashCanvas.charTable[11]) return;
    try {
      InputStream stream = this.getClass().getResourceAsStream(path);
      DataInputStream dataStream = new DataInputStream(stream);
      try {
        // readShort is signed, and readUTF reads a two-byte length and then modified UTF-8, in the
        // DataInputStream format.
        lines = new String[dataStream.readShort()];
        for (int i = 0; i < lines.length; ++i) {
          lines[i] = dataStream.readUTF();
        }
      } finally {
        dataStream.close();
      }
    } catch (Exception e) {
      System.out.println("load txt err");
      // If the count was read before the failure, the array keeps its full size and the entries
      // that were not read stay null.
      if (lines == null) lines = new String[0];
    }
    System.gc();
  }

  // 判断脚本是否执行完毕
  public final boolean isFinished() {
    // On a mismatch the script is reported as still running.
    if (integrityTag9 != SplashCanvas.charTable[9]) return false;
    if (lines == null) return true;
    if ( lineIndex >= lines.length) {
      return true;
    }
    return false;
  }

  // 解析当前行
  private boolean parseLine() {
    if (integrityTag8 != SplashCanvas.charTable[8]) return false;
    // Past the end, nothing is parsed, so command and opcode keep their values from the previous
    // line.
    if (lineIndex >= lines.length) return false;
    String line = lines[lineIndex];

    // Only the text between the first "(" and the first ")" is used. For example, "set(gs,3)"
    // gives command "set", args {"gs","3"}, arg1 "gs" and arg2 "3".
    if (line.indexOf("(") != -1) {
      // 提取函数名
      command = line.substring(0, line.indexOf("("));
      // 提取参数（最多4个）
      args[0] = line.substring(line.indexOf("(") + 1,
          line.indexOf(")"));
      // Each pass moves everything after the first comma of args[i] into args[i+1]. For example,
      // "a,b,c" becomes args[0]="a" and args[1]="b,c", and then args[1]="b" and args[2]="c". The
      // loop stops at the first element with no comma.
      for (int i = 0; i < args.length; i++) {
        if (args[i].indexOf(",") == -1)
          break;
        args[i + 1] = args[i].substring(args[i].indexOf(",") + 1,
            args[i].length());
        args[i] = args[i].substring(0, args[i].indexOf(","));
      }
      // 提取参数
      arg1 = line.substring(line.indexOf("(") + 1,
          line.indexOf(")"));

      // Only two splits happen here, so arg3 keeps the rest of the list. For example, "1,2,3,4"
      // gives arg1 "1", arg2 "2" and arg3 "3,4".
      if (arg1.indexOf(",") != -1) {
        arg2 = arg1.substring(arg1.indexOf(",") + 1, arg1.length());
        arg1 = arg1.substring(0, arg1.indexOf(","));
        if (arg2.indexOf(",") != -1) {
          arg3 = arg2.substring(arg2.indexOf(",") + 1, arg2.length());
          arg2 = arg2.substring(0, arg2.indexOf(","));
        }
      }
    } else
    // 无括号时整行即为命令
    {
      command = line;
    }

    // 命令->操作码映射
    if (command.equals("if")) {
      opcode = 0;
    } else if (command.equals("elseif")) {
      opcode = 1;
    } else if (command.equals("else")) {
      opcode = 2;
    } else if (command.equals("set")) {
      opcode = 3;
    } else if (command.equals("get")) {
      opcode = 4;
    } else if (command.equals("Pause")) {
      opcode = 5;
    } else if (command.equals("#")) {
      opcode = 6;
    } else if (command.equals("load_map")) {
      opcode = 7;
    } else if (command.equals("add_npc")) {
      opcode = 8;
    } else if (command.equals("load_start")) {
      opcode = 9;
    } else if (command.equals("load_end")) {
      opcode = 10;
    } else if (command.equals("endif")) {
      opcode = 12;
    } else if (command.equals("go")) {
      opcode = 13;
    } else if (command.equals("&")) {
      opcode = 14;
    } else if (command.equals("call")) {
      opcode = 15;
    } else if (command.equals("choose")) {
      opcode = 17;
    } else if (command.equals("find")) {
      opcode = 18;
    } else if (command.equals("noHead")) {
      opcode = 19;
    } else if (command.equals("#!")) {
      // The second parameter of "#!" must contain a colon. For example, "x:y" leaves arg2 "x" and
      // label "y".
      opcode = 20;
      label = null;
      label = arg2.substring(arg2.indexOf(":") + 1, arg2.length());
      arg2 = arg2.substring(0, arg2.indexOf(":"));
    } else if (command.equals("showImp")) {
      opcode = 21;
    } else if (command.equals("free")) {
      opcode = 22;
    } else if (command.equals("set_head")) {
      opcode = 23;
    } else if (command.equals("refresh_gs")) {
      opcode = 24;
    } else if (command.equals("set_gs")) {
      opcode = 25;
    } else if (command.equals("set_imp")) {
      opcode = 26;
    } else if (command.equals("#b")) {
      opcode = 27;
    } else if (command.equals("GameOver")) {
      opcode = 30;
    } else if (command.equals("makePoint")) {
      opcode = 31;
    } else if (command.equals("addPoint")) {
      opcode = 32;
    } else if (command.equals("PauseFuck")) {
      opcode = 33;
    } else if (command.equals("RMS_save")) {
      opcode = 34;
    } else if (command.equals("rain")) {
      opcode = 35;
    } else if (command.equals("addActor")) {
      opcode = 37;
    } else if (command.equals("gotoMap")) {
      opcode = 38;
    } else if (command.equals("loadMap")) {
      opcode = 39;
    } else if (command.equals("loadEnd")) {
      opcode = 41;
    } else if (command.equals("setCamera")) {
      opcode = 42;
    } else if (command.equals("moveCamera")) {
      opcode = 43;
    } else if (command.equals("moveActor")) {
      opcode = 44;
    } else if (command.equals("lockCameraOnActor")) {
      opcode = 45;
    } else if (command.equals("callScript")) {
      opcode = 46;
    } else if (command.equals("say")) {
      opcode = 47;
    } else if (command.equals("setAction")) {
      opcode = 48;
    } else if (command.equals("shake")) {
      opcode = 49;
    } else if (command.equals("wait")) {
      opcode = 50;
    } else if (command.equals("delActor")) {
      opcode = 51;
    } else if (command.equals("setFaceTo")) {
      opcode = 52;
    } else if (command.equals("showStory")) {
      opcode = 53;
    } else if (command.equals("setQuest")) {
      opcode = 54;
    } else if (command.equals("callPhotoStory")) {
      opcode = 55;
    } else if (command.equals("interlude")) {
      opcode = 56;
    } else if (command.equals("updateProgress")) {
      opcode = 57;
    } else if (command.equals("gameEnd")) {
      opcode = 58;
    }
    // Returns true whether or not the command was recognised.
    return true;
  }

  // 执行当前行对应的指令
  public void executeOpcode() {
    if (integrityTag12 != SplashCanvas.charTable[12]) return;
    try {
      // A parse failure goes to GameScreen2.setError, and nothing on that line runs on this call.
      this.parseLine();
    } catch (Throwable e) {
      GameScreen2.setError(e);
      return;
    }
    switch (opcode) {
      case 0:
        // ifMatched tells whether a branch of the innermost chain has run, so its later elseif
        // and else branches skip.
        ifMatched = this.evaluateCondition(arg1);
        if (!ifMatched) {
          skipBlock();
        } else {
          advance();
        }
        break;
      // An elseif runs only if its own condition is true and no earlier branch of the chain
      // matched. For example, with gs=2, "if(gs==1)" skips, and then "elseif(gs==2)" runs and sets
      // ifMatched.
      case 1:
        if (!this.evaluateCondition(arg1) || ifMatched) {
          skipBlock();
        } else {
          ifMatched = true;
          advance();
        }
        break;
      case 2:
        if (ifMatched) {
          skipBlock();
        } else {
          advance();
        }
        break;
      case 3:
        // Prints whether the name was found in the variables table; the line advances either way.
        System.out.println(setVariable(arg1, GameScreen.parseIntSafe(arg2)));
        advance();
        break;
      case 4:
        // The value looked up is discarded; afterOpcode advances and then skips any else chain
        // that follows.
        lookupVariable(arg1);
        afterOpcode(opcode);
        break;
      // Pause, and the opcodes below that only set state, leave lineIndex on this line, so the
      // same line stays current until advance, which is public, is called.
      case 5:
        state = opcode;
        waitTime = GameScreen.parseIntSafe(arg1);
        break;   // 暂停
      case 6:
      case 20:
      case 27:
        state = opcode;
        blocked = true;
        break;   // 对话
      // load_map falls through and gets the same state assignment as add_npc.
      case 7:
        // 加载地图
      case 8:
        state = opcode;
        break;   // 添加NPC
      case 11:
        state = opcode;
        break;
      case 12:
        // Past an endif runs the enclosing chain's branch, so that chain has matched.
        ifMatched = true;
        advance();
        break;   // endif
      // jumpToLabel leaves lineIndex on the matching "&" line, so the next call runs opcode 14,
      // which advances past the label.
      case 13:
        jumpToLabel(arg1);
        break;   // go
      case 14:
        advance();
        break;   // label
      case 15:
        state = opcode;
        blocked = true;
        break;   // 调用函数
      case 16:
        state = opcode;
        break;
      case 17:
        setVariable("choose", 0);
        state = opcode;
        break;   // choose
      case 18:
        setVariable("find", 0);
        this.setVariable("isFindOver", 0);
        state = opcode;
        blocked = true;
        break;   // find
      case 19:
        setVariable("setHead", -1);
        state = opcode;
        break;   // noHead
      case 21:
        setVariable("choose", 0);
        state = opcode;
        blocked = true;
        break;   // showImp
      case 22:
        state = opcode;
        blocked = true;
        break;   // free
      case 23:
        advance();
        break;   // set_head
      case 24:// refresh_gs
        this.tickGameState();
        advance();
        break;
      case 25:// set_gs
        this.setGameState(arg1, GameScreen.parseIntSafe(arg2));
        advance();
        break;
      case 26:// set_imp
        this.setImp(arg1, GameScreen.parseIntSafe(arg2));
        advance();
        break;
      case 30:
        state = opcode;
        break;   // GameOver
      case 31:// makePoint
        // Passes point plus getNoneIndex() to setGameState, that is point minus one when the tag
        // matches.
        int t=getNoneIndex();
        this.tickGameState();
        setGameState("point",t+this.lookupVariable("point"));
        advance();
        break;
      case 32:// addPoint
        tickGameState();
        setGameState("point",50+this.lookupVariable("point"));
        advance();
        break;
      case 33:// PauseFuck
        state = opcode;
        waitTime = GameScreen.parseIntSafe(arg1);
        break;   // 暂停
      case 34:// RMS_save
        state = opcode;
        break;
      case 35:// rain
        ScreenEffects.startRain();
        advance();
        break;
      // Sets state to -1 and starts moving the player toward the coordinates, but does not advance
      // the line.
      case 36: {
        state=-1;
        GameScreen2.player.moveToward(GameScreen.parseIntSafe(arg1),GameScreen.parseIntSafe(arg2));
      }
      break;
      case 37:
        // The first parameter picks the kind. 0 places an actor from parameters 2 to 4. 21 and 22
        // spawn an enemy, and anything else spawns an NPC; both get all four parameters.
        switch(GameScreen.parseIntSafe(arg1)){
          case 0:
            GameScreen2.placeActor(GameScreen.parseIntSafe(args[1]), GameScreen.parseIntSafe(args[2]), GameScreen.parseIntSafe(args[3]));
            break;
          case 21:
          case 22:
            GameScreen2.spawnEnemy(GameScreen.parseIntSafe(args[0]), GameScreen.parseIntSafe(args[1]), GameScreen.parseIntSafe(args[2]), GameScreen.parseIntSafe(args[3]));
            break;
          default:
            GameScreen2.spawnNpc(GameScreen.parseIntSafe(args[0]), GameScreen.parseIntSafe(args[1]), GameScreen.parseIntSafe(args[2]), GameScreen.parseIntSafe(args[3]));
            break;
        }
        advance();
        break;
      case 38:
        state = opcode;
        // Unlike most opcodes here, this reads the map name from args[0] rather than arg1.
        GameScreen2.nextMapName=args[0];
        break;
      case 39:
        GameScreen2.mapData=new TileMap(arg1,arg2);
        advance();
        break;
      case 41: //loadEnd
        advance();
        break;
      case 42: //setCamera
        GameScreen2.setCameraPosition(GameScreen.parseIntSafe(arg1),GameScreen.parseIntSafe(arg2));
        GameScreen2.updateCamera();
        GameScreen2.drawMapLayer();
        advance();
        break;
      case 43: //moveCamera
        // The camera target is set here and state becomes 43, but the line does not advance.
        GameScreen2.clampCameraTarget(GameScreen.parseIntSafe(arg1),GameScreen.parseIntSafe(arg2));
        state = opcode;
        break;
      case 44: //moveActor
        // This repeats on each call until moveActor returns true.
        if (GameScreen2.moveActor(
                GameScreen.parseIntSafe(args[0]),
                GameScreen.parseIntSafe(args[1]),
                GameScreen.parseIntSafe(args[2]))) {
          advance();
        }
        break;
      case 45: //lockCameraOnActor
        GameScreen2.lockCameraOnActor(GameScreen.parseIntSafe(args[0]));
        GameScreen2.updateCamera();
        advance();
        break;
      case 46: //callScript
        GameScreen2.setScript(args[0]);
        advance();
        break;
      case 47: //say
        state = opcode;
        // The first parameter is parsed as an integer and passed as the popup's first argument;
        // the second parameter is the text.
        GameScreen2.showPopup(GameScreen.parseIntSafe(args[0]), args[1]);
        break;
      case 48://setAction
        state = opcode;
        GameScreen2.setActorAction(GameScreen.parseIntSafe(args[0]),GameScreen.parseIntSafe(args[1]),GameScreen.parseIntSafe(args[2]));
        break;
      case 49:// shake
        ScreenEffects.startShake();
        advance();
        break;
      case 50:// wait
        state=opcode;
        GameScreen2.setPauseTimer(GameScreen.parseIntSafe(args[0]));
        break;
      case 51:// delActor
        GameScreen2.releaseActor(GameScreen.parseIntSafe(args[0]));
        advance();
        break;
      case 52:// setFaceTo
        GameScreen2.setActorFacing(GameScreen.parseIntSafe(args[0]),GameScreen.parseIntSafe(args[1]));
        advance();
        break;
      case 53:// showStory
        state = opcode;
        GameScreen2.setStory(args[0]);
        break;
      case 54:// setQuest
        CampusGame.setLesson(GameScreen.parseIntSafe(args[0]));
        // The message text is fixed. Only args[0] is used, for setLesson.
        GameScreen2.showDialog("接到任务："+"萨奥雷的功课"+"，地点："+"南郊森林");
        advance();
        break;
      case 55:// callPhotoStory
        state = opcode;
        GameScreen2.setStoryText(args[0]);
        break;
      case 56:// interlude
        state = opcode;
        // Only the exact text 开 turns the interlude on; any other parameter passes false.
        GameScreen2.setInterlude(args[0].equals("开"));
        break;
      case 57:// updateProgress
        GameScreen2.countDialog();
        advance();
        break;
      case 58:// gameEnd
        // gameEnd does not advance, so the line stays current.
        GameScreen2.endGame();
        break;
    }
  }

  // 移到下一行
  public final void advance() {
    // On a mismatch the index stays put, so skipping and label loops that rely on advance do not
    // move.
    if (integrityTag10 != SplashCanvas.charTable[10]) return;
    lineIndex++;
  }

  // 跳过不匹配的分支块，直到 endif、elseif 或 else
  private void skipBlock() {
    // Moves forward at least once and stops on the first line starting with "endif" or "else"
    // (which takes in "elseif") outside the nested if blocks it passes. Running past the last line
    // throws; the catch prints the opcode.
    if (integrityTag12 != SplashCanvas.charTable[12]) return;
    try {
      // Counts the nested if blocks entered while skipping. For example, from "if(a==1)" at 0,
      // with "if(b==1)" at 2, "endif()" at 4 and "else()" at 5, depth goes up at 2 and back down
      // when leaving 4, and the scan stops at 5.
      int depth = 0;
      switch (opcode) {
        case 0:
        case 1:
        case 2:
          do {
            if (lines[lineIndex].startsWith("endif")) depth--;
            this.advance();
            if (lines[lineIndex].startsWith("if(")) depth++;
          } while (depth > 0 || !lines[lineIndex].startsWith("endif") && !lines[lineIndex].startsWith("else"));
          break;
      }
    } catch (Exception e) {
      System.out.println(opcode);
    }
  }

  /**
   * Only the get opcode reaches this. After advancing, a following "elseif..." or "else()" line is
   * skipped through its endif.
   */
  private void afterOpcode(int n) {
    if (integrityTag11 != SplashCanvas.charTable[11]) return;
    switch (n) {
      case 3: {
        advance();
        break; //set
      }
      case 4: {
        advance();
        break; //get
      }
      case 5: {
        advance();
        break; //Pause
      }
      case 6: {
        advance();
        break; //#
      }
      case 7: {
        advance();
        break; //load_map
      }
      case 9: {
        advance();
        break; //load_start
      }
      // load_end also resets jumpTarget and state to -1 after advancing.
      case 10: {
        this.advance();
        this.jumpTarget = -1;
        this.state = -1;
        break;
      }
      case 17: {
        this.advance();
        break; //choose
      }
      default:
        break;
    }
    // 若下一行为else
    if (lineIndex < lines.length && lines[lineIndex].startsWith("else")) {
      this.skipElse();
    }
  }

  // 跳过到endif
  public void skipElse() {
    if (integrityTag10 != SplashCanvas.charTable[10]) return;
    // Stops at the first line exactly equal to "endif()", without counting nested blocks, and then
    // advances past it. For example, from else at 5 with "endif()" at 7, lineIndex ends at 8.
    while (!lines[++lineIndex].equals("endif()")) {
    }
    this.advance();
  }

  // 跳转到标签(& label)
  public void jumpToLabel(String label) {
    if (integrityTag13 != SplashCanvas.charTable[13]) return;
    // lineIndex itself is the scan cursor, because advance moves it. The old position is kept so
    // that it can be restored when no label matches.
    int lastIndex = lineIndex;
    lineIndex = 0;
    for (int i = 0; i < lines.length; ++i) {
      // A label line has the form "&(name)". For example, "go(start)" stops on "&(start)".
      if (lines[lineIndex].substring(0, lines[lineIndex].indexOf("(", 0)).equals("&")) {
        if (lines[lineIndex].substring(lines[lineIndex].indexOf("(", 0) + 1,
            lines[lineIndex].indexOf(")", 0)).equals(label)) {
          System.out.println("here");
          return;
        }
      }
      this.advance();
    }
    // With no match, lineIndex returns to the go line, so the next executeOpcode parses and tries
    // the same jump again.
    lineIndex = lastIndex;
    return;
  }

  // 评估if条件(var op value)
  // N (==,!=,>=,<=,>,<) N
  private boolean evaluateCondition(String line) {
    if (integrityTag12 != SplashCanvas.charTable[12]) return false;
    // 两字符运算符须先于单字符运算符匹配
    String[] ops = {
        "==", "!=", ">=",
        "<=", ">", "<"
    };
    // The first operator in the list that appears anywhere in the text is used. For example,
    // "gs>=2" fails "==" and "!=" and then splits at ">=" into "gs" and "2".
    for (int i = 0; i < ops.length; i++) {
      int opPos = line.indexOf(ops[i]);
      if (opPos == -1) {
        continue;
      }
      String left = line.substring(0, opPos);
      String right = line.substring(opPos + ops[i].length(), line.length());
      // 左值：数字或变量名
      int leftVal;
      // A value of Integer.MIN_VALUE from parseIntSafe means the text is not a number, so the text
      // is taken as a variable name. A MIN_VALUE from lookupVariable means the name is unknown,
      // and the condition is false.
      if ((leftVal = GameScreen.parseIntSafe(left))
          == Integer.MIN_VALUE) leftVal = this.lookupVariable(left);
      // 右值
      int rightVal;
      if ((rightVal = GameScreen.parseIntSafe(right))
          == Integer.MIN_VALUE) rightVal = this.lookupVariable(right);
      if (leftVal == Integer.MIN_VALUE || rightVal == Integer.MIN_VALUE)
        return false;
      // 比较执行
      if (ops[i].equals("==")) {
        return leftVal == rightVal;
      } else if (ops[i].equals("!=")) {
        return leftVal != rightVal;
      } else if (ops[i].equals(">")) {
        return leftVal > rightVal;
      } else if (ops[i].equals("<")) {
        return leftVal < rightVal;
      } else if (ops[i].equals(">=")) {
        return leftVal >= rightVal;
      } else if (ops[i].equals("<=")) {
        return leftVal <= rightVal;
      }
      return false;
    }
    // Text with none of the operators is false.
    return false;
  }

  // 查找变量值
  private int lookupVariable(String name) {
    // Names must match exactly, and the first entry with that name wins. The stored string is
    // parsed each time it is read.
    if (integrityTag8 != SplashCanvas.charTable[8]) return 0;
    for (int i = 0; i < variables.length; i++) {
      if (name.equals(variables[i][0])) {
        return GameScreen.parseIntSafe(variables[i][1]);
      }
    }
    return Integer.MIN_VALUE;
  }

  // 设置全局变量
  private boolean setVariable(String name, int value) {
    if (integrityTag13 != SplashCanvas.charTable[13]) return false;
    for (int j = 0; j < variables.length; j++) {
      if (name.equals(variables[j][0])) {
        // The value is stored as a decimal string, so setVariable("gs",3) leaves "3".
        variables[j][1] = "" + value;
        return true;
      }
    }
    return false;
  }

  // 当前为空操作，仅做校验
  private void tickGameState() {
    if (integrityTag9 != SplashCanvas.charTable[9]) return;
  }

  public boolean setGameState(String name, int value) {
    if (integrityTag11 != SplashCanvas.charTable[11]) return false;
    return false;
  }

  public boolean setImp(String name, int value) {
    if (integrityTag13 != SplashCanvas.charTable[13]) return false;
    return false;
  }

  /**
   * Returns -1 when the tag matches and 0 otherwise; makePoint adds this to point.
   */
  public int getNoneIndex() {
    if (integrityTag13 != SplashCanvas.charTable[13]) return 0;
    return -1;
  }
}
