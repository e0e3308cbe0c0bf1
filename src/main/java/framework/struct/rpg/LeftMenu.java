/*
 * Runs the in-game menu as a state machine in which state selects both the key handler in logic
 * and the drawer in paint. Five tab pages (status, equipment, bag, skills, system) cycle with Left
 * and Right: main, equip, item, magic, system, then back to main. Popups and grids layer on top of
 * their page by drawing it first. init must run before paint, because it loads the UI sprite whose
 * frames 0 to 6 supply both the backgrounds and the rectangles used as layout slots. Cancel on a
 * tab page hands control back to game.mm through back().
 */
package framework.struct.rpg;

import framework.Global;
import framework.SubSys;
import framework.animation.normal.CollisionArea;
import framework.animation.normal.Frame;
import framework.animation.normal.Playerr;
import framework.storage.DataBase;
import framework.util.ImgFont;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class LeftMenu implements SubSys
{

	/**
	 * One rectangle set per sprite frame 0..6. On pages 0..4, the first five entries are the tab
	 * title slots and the later entries are page-specific.
	 */
	private CollisionArea[][] areas;
	private Playerr menu;
	/**
	 * Holds one of the MENU_ constants; the values 6 to 8 are declared further down.
	 */
	public int state;
	public static final int MENU_MAIN = 0;
	public static final int MENU_EQUIP = 1;
	public static final int MENU_ITEM = 2;
	public static final int MENU_EQUIP_HANDLE = 3;
	public static final int MENU_MAGIC = 4;
	public static final int MENU_SYSTEM = 5;
	/**
	 * Row cursor in equipIds, kept within 0..equipIds.length-1.
	 */
	private int equipSelect;
	private int[] equipIds;
	private int systemSelect;
	/**
	 * -1 means the focus is on the tab bar; 0..3 are the slots drawn in areas[1][5..8] (clothes,
	 * weapon, shoes, accessory).
	 */
	private int selectedEquipLoc = -1;
	/**
	 * -1 means the tab bar; 0 is equipment and 1 is medicine, drawn in areas[2][5..6].
	 */
	private int selectedItemType = -1;
	/**
	 * Popup labels whose indexes match the cases in case_menu_equip_handle.
	 */
	private String[] equipHandle = { "更换", "卸下","取消" };
	private int equipHandleSelect;
	private String[] itemUse = { "变卖", "使用","返回" };
	private int itemUseSelect;
	
	/**
	 * Bag grid cursor: 5 columns (X) by 4 rows (Y), both wrapping.
	 */
	private int itemSelectX;
	private int itemSelectY;
	private ImgFont imgFont;
	private String[] title = { "状态", "装备", "包裹", "技能", "系统" };
	public RPGSimpleGame game;
	/**
	 * Either 0 or 1, and indexes game.hero.
	 */
	private int selectedHero;
	/**
	 * Index into the selected hero's magic list.
	 */
	private int selectedMagic;
	/**
	 * Digit-and-slash font used for the current/max stat numbers.
	 */
	private ImgFont hpNumFont;
	public static final int MENU_EQUIP_SELECT = 6;
	public static final int MENU_ITEM_SELECT = 7;
	public static final int MENU_ITEM_USE=8;

	public LeftMenu(RPGSimpleGame game)
	{
		this.game = game;
	}

	public void logic()
	{
		switch (state)
		{
		case MENU_MAIN:
			case_menu_main();
			break;
		case MENU_EQUIP:
			case_menu_equip();
			break;
		case MENU_ITEM:
			case_menu_item();
			break;
		case MENU_MAGIC:
			case_menu_magic();
			break;
		case MENU_SYSTEM:
			case_menu_system();
			break;
		case MENU_EQUIP_HANDLE:
			case_menu_equip_handle();
			break;
		case MENU_EQUIP_SELECT:
			case_menu_equip_select();
			break;
		case MENU_ITEM_SELECT:
			case_menu_item_select();
			break;
		case MENU_ITEM_USE:
			case_menu_item_use();
			break;
		}
		// Runs after whichever handler was chosen, including states that have no case.
		Global.resetKeyState();
	}

	private void case_menu_item_use()
	{
		if (Global.Up())
		{
			// Adding 2 mod 3 steps back with wrap-around: 0 becomes 2.
			itemUseSelect = (itemUseSelect + 2) % 3;
		} else if (Global.Down())
		{
			itemUseSelect = (itemUseSelect + 1) % 3;
		} else if (Global.Left())
		{
		} else if (Global.Right())
		{
		} else if (Global.Fire())
		{
			// Only option 2 ("返回") has an action; Fire on 0 or 1 leaves the state unchanged.
			switch (itemUseSelect)
			{
			case 2:
				state=MENU_ITEM_SELECT;
				break;
			}
		} else if (Global.Cancel())
		{
			state=MENU_ITEM_SELECT;
		}
		
	}

	private void case_menu_item_select()
	{
		if (Global.Up())
		{
			// Wraps upward, e.g. 0 becomes 3; Left below wraps 0 to 4 the same way.
			itemSelectY = (itemSelectY + 3) % 4;
		} else if (Global.Down())
		{
			itemSelectY = (itemSelectY + 1) % 4;
		} else if (Global.Left())
		{
			itemSelectX = (itemSelectX + 4) % 5;
		} else if (Global.Right())
		{
		itemSelectX = (itemSelectX + 1) % 5;
	} else if (Global.Fire())
	{
		state = MENU_ITEM_USE;
	} else if (Global.Cancel())
	{
		state = MENU_ITEM;
	}
		
	}

	private void case_menu_main()
	{
		if (Global.Up())
		{
			// Up and Down both toggle between the two heroes. selectedMagic is reset so the magic
			// cursor stays within the new hero's list.
			selectedHero = (selectedHero + 1) % 2;
			selectedMagic = 0;
		} else if (Global.Down())
		{
			selectedHero = (selectedHero + 1) % 2;
			selectedMagic = 0;
		} else if (Global.Left())
		{
			state = MENU_SYSTEM;
		} else if (Global.Right())
		{
			state = MENU_EQUIP;
		} else if (Global.Fire())
		{
		} else if (Global.Cancel())
		{
			back();
		}
	}

	private void case_menu_equip()
	{
		if (Global.Up())
		{
			// Up can leave the slots for the tab bar (-1), but Left stops at slot 0 and only
			// switches page when already at -1.
			if (selectedEquipLoc > -1)
				selectedEquipLoc--;
		} else if (Global.Down())
		{
			if (selectedEquipLoc < 3)
				selectedEquipLoc++;
		} else if (Global.Left())
		{
			if (selectedEquipLoc > 0)
				selectedEquipLoc--;
			else if (selectedEquipLoc == -1)
			{
				state = MENU_MAIN;
			}
		} else if (Global.Right())
		{
			if (selectedEquipLoc == -1)
			{
				state = MENU_ITEM;
			} else if (selectedEquipLoc < 3)
				selectedEquipLoc++;
		} else if (Global.Fire())
		{
			// Opens the popup whatever the focus is, including -1.
			state = MENU_EQUIP_HANDLE;
		} else if (Global.Cancel())
		{
			back();
		}
	}
	private void case_menu_equip_handle()
	{
		if (Global.Up())
		{
			equipHandleSelect = (equipHandleSelect + 2) % 3;
		} else if (Global.Down())
		{
			equipHandleSelect = (equipHandleSelect + 1) % 3;
		} else if (Global.Left())
		{
		} else if (Global.Right())
		{
		} else if (Global.Fire())
		{
			// Option 0 allocates five zeroed ids and is the only path into MENU_EQUIP_SELECT, so
			// equipIds is never null there; options 1 and 2 just return to the page.
			switch (equipHandleSelect)
			{
			case 0:
				equipIds=new int[5];
				state=MENU_EQUIP_SELECT;
				break;
			case 1:
				state=MENU_EQUIP;
				break;
			case 2:
				state=MENU_EQUIP;
				break;
			}
		} else if (Global.Cancel())
		{
			state=MENU_EQUIP;
		}
		
	}
	
	private void case_menu_equip_select()
	{
		if (Global.Up())
		{
			if(equipSelect>0)
				equipSelect--;
		} else if (Global.Down())
		{
			// With five ids, the cursor stays in 0..4.
			if(equipSelect<equipIds.length-1)
				equipSelect++;
		} else if (Global.Left())
		{
		} else if (Global.Right())
		{
		} else if (Global.Fire())
		{
		} else if (Global.Cancel())
		{
			state=MENU_EQUIP_HANDLE;
		}
		
	}
	
	private void case_menu_item()
	{
		if (Global.Up())
		{
			// Up and Left both step back toward the tab bar. Left at -1 moves to the equipment
			// tab, and Right at -1 moves to the skills tab.
			if (selectedItemType > -1)
				selectedItemType--;
		} else if (Global.Down())
		{
			if (selectedItemType < 1)
				selectedItemType++;
		} else if (Global.Left())
		{
			if (selectedItemType > -1)
				selectedItemType--;
			else
				state = MENU_EQUIP;
		} else if (Global.Right())
		{
			if (selectedItemType == -1)
			{
				state = MENU_MAGIC;
			} else if (selectedItemType < 1)
				selectedItemType++;
		} else if (Global.Fire())
		{
			state=MENU_ITEM_SELECT;
		} else if (Global.Cancel())
		{
			back();
		}
	}

	private void case_menu_magic()
	{

		if (Global.Up())
		{
			if (selectedMagic > 0)
				selectedMagic--;
		} else if (Global.Down())
		{
			// An empty list gives a bound of -1, so Down never moves.
			if (selectedMagic < game.hero[selectedHero].getMagicList().length-1)
				selectedMagic++;
		} else if (Global.Left())
		{
			state = MENU_ITEM;
		} else if (Global.Right())
		{
			state = MENU_SYSTEM;
		} else if (Global.Fire())
		{

		} else if (Global.Cancel())
		{
			back();
		}
	}

	private void case_menu_system()
	{
		if (Global.Up())
		{
			// Six options that wrap: adding 5 mod 6 steps back, so 0 becomes 5. Option 1 has no
			// Fire action.
			systemSelect = (systemSelect + 5) % 6;
		} else if (Global.Down())
		{
			systemSelect = (systemSelect + 1) % 6;
		} else if (Global.Left())
		{
			state = MENU_MAGIC;
		} else if (Global.Right())
		{
			state = MENU_MAIN;
		} else if (Global.Fire())
		{
			switch (systemSelect)
			{
			case 0:
				game.setCurrSys(game.mm, -1, true, true, false);
				break;
			case 2:
				// Flips the flag first, then starts or stops sound to match its new value.
				Global.enableSound = !Global.enableSound;
				if (Global.enableSound)
				{
					game.playSound();
				}
				else
				{
					game.stopSound();
				}
				break;
			case 3:
				// Save and load both use slot 0.
				game.save.saveGame(0);
				break;
			case 4:
				game.save.loadGame(0);
				break;
			case 5:
				game.setCurrSys(game.cover, -1, true, true, true);
				break;
			}
		} else if (Global.Cancel())
		{
			back();
		}
	}

	private void back()
	{
		game.setCurrSys(game.mm, -1, true, false, false);
	}

	public void paint(Graphics g)
	{
		// The underlying subsystem is painted first so the menu overlays it.
		game.mm.paint(g);

		switch (state)
		{
		case MENU_MAIN:
			draw_menu_main(g);
			break;
		case MENU_EQUIP:
			draw_menu_equip(g);
			break;
		case MENU_ITEM:
			draw_menu_item(g);
			break;
		case MENU_MAGIC:
			draw_menu_magic(g);
			break;
		case MENU_SYSTEM:
			draw_menu_system(g);
			break;
		case MENU_EQUIP_HANDLE:
			draw_menu_equip_handle(g);
			break;
		case MENU_EQUIP_SELECT:
			draw_menu_equip_select(g);
			break;
		case MENU_ITEM_SELECT:
			draw_menu_item_select(g);
			break;
		case MENU_ITEM_USE:
			draw_menu_item_use(g);
			break;
		}
	}

	private void drawStr(Graphics g, CollisionArea area, String str)
	{
		// Centers the text in the rectangle.
		imgFont.drawString(g, str, area.x + area.width / 2, area.y + area.height / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	private void draw_menu_main(Graphics g)
	{
		drawBase(g, 0);
		CollisionArea[] area = areas[0];
		drawStr(g, area[7], "生命");
		drawStr(g, area[8], "真气");
		drawStr(g, area[9], "经验");
		// Slots on page 0: 6 is the name, 7 to 9 the labels, and 10 to 12 the values drawn as
		// current over the bean value, such as "35/120".
		g.drawString(game.hero[selectedHero].getName(),
				area[6].x,
				area[6].y,
				Graphics.LEFT | Graphics.TOP);
		hpNumFont.drawString(g,
				game.hero[selectedHero].hp + "/"
						+ game.hero[selectedHero].getHeroBean().HP,
				area[10].x,
				area[10].y + area[10].height / 2,
				Graphics.VCENTER | Graphics.LEFT);
		hpNumFont.drawString(g,
				game.hero[selectedHero].mp + "/"
						+ game.hero[selectedHero].getHeroBean().MP,
				area[11].x,
				area[11].y + area[11].height / 2,
				Graphics.VCENTER | Graphics.LEFT);
		hpNumFont.drawString(g,
				game.hero[selectedHero].exp + "/"
						+ game.hero[selectedHero].getHeroBean().EXP,
				area[12].x,
				area[12].y + area[12].height / 2,
				Graphics.VCENTER | Graphics.LEFT);

	}

	private void draw_menu_equip(Graphics g)
	{
		drawBase(g, 1);
		CollisionArea[] area = areas[1];
		// The highlight is drawn before the labels so they sit on top; slot offset 5 maps loc 2 to
		// area[7] (shoes).
		if (selectedEquipLoc != -1)
			menu.getFrame(7).paintFrame(g,
					area[selectedEquipLoc + 5].x,
					area[selectedEquipLoc + 5].y);
		drawStr(g, area[5], "衣服");
		drawStr(g, area[6], "武器");
		drawStr(g, area[7], "鞋子");
		drawStr(g, area[8], "饰品");
	}

	private void draw_menu_equip_handle(Graphics g)
	{
		draw_menu_equip(g);
		// The popup's three option slots come from frame 6. Both label arrays have three entries,
		// so the loop bound matches equipHandle.
		CollisionArea[] area = areas[6];
		menu.getFrame(6).paintFrame(g, Global.halfScrW, Global.halfScrH);

		for (int i = 0; i < itemUse.length; i++)
		{
			imgFont.drawString(g,
					equipHandle[i],
					area[i].x + area[i].width / 2,
					area[i].y + area[i].height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		// Frame 21 is the option cursor.
		menu.getFrame(21).paintFrame(g, area[equipHandleSelect].x, area[equipHandleSelect].y);
	}
	
	private void draw_menu_equip_select(Graphics g)
	{
		// Draws only the equipment page beneath.
		draw_menu_equip(g);
	}

	private void draw_menu_item(Graphics g)
	{
		drawBase(g, 2);
		CollisionArea[] area = areas[2];
		if (selectedItemType > -1)
			menu.getFrame(7).paintFrame(g,
					area[selectedItemType + 5].x,
					area[selectedItemType + 5].y);
		drawStr(g, area[5], "装备");
		drawStr(g, area[6], "药品");

	}
	
	private void draw_menu_item_use(Graphics g)
	{
		// The bag grid and page are drawn under the popup.
		draw_menu_item_select(g);
		CollisionArea[] area = areas[6];
		menu.getFrame(6).paintFrame(g, Global.halfScrW, Global.halfScrH);

		for (int i = 0; i < itemUse.length; i++)
		{
			imgFont.drawString(g,
					itemUse[i],
					area[i].x + area[i].width / 2,
					area[i].y + area[i].height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		menu.getFrame(21).paintFrame(g, area[itemUseSelect].x, area[itemUseSelect].y);
	}
	
	private void draw_menu_item_select(Graphics g)
	{
		draw_menu_item(g);
		CollisionArea[] area = areas[2];
		// Grid cells start at areas[2][7], row-major with 5 per row: x=3, y=2 gives 7+3+10 = 20.
		// The last cell is 26, so frame 2 needs at least 27 areas.
		menu.getFrame(9).paintFrame(g,
				area[7+itemSelectX+itemSelectY*5].x,
				area[7+itemSelectX+itemSelectY*5].y);
	}

	private void draw_menu_magic(Graphics g)
	{
		drawBase(g, 3);
		CollisionArea[] area = areas[3];
		// Three rows are visible (areas[3][5..7]), and index is the highlighted row. With 5 magics
		// and selectedMagic 4: index 2, start 2, shown ids 2,3,4. A shorter list fills only its own
		// rows, and its ids index Magic.datas.
		int index = 0;
		// The first entry sits on the top row, the last on the bottom row (row 2, or its own index
		// in a list of up to three), and any other on the middle row; with 5 magics and
		// selectedMagic 2, index is 1, start is 1, and ids 1, 2 and 3 are shown.
		if(selectedMagic<1)
		{
			index=0;
		}
		else if (selectedMagic < game.hero[selectedHero].getMagicList().length-1)
			index=1;
		else
			index=Math.min(2, selectedMagic);
			
		int magicStart=selectedMagic-index;
		for (int i = 5; i < 8 && i - 5 < game.hero[selectedHero].getMagicList().length; i++)
		{
			int magicId=game.hero[selectedHero].getMagicList()[magicStart+i-5];
			g.setColor(0xffffff);
			// Each row's label is the magic bean's 动画 string.
			g.drawString(Magic.datas[magicId].动画,
					area[i].x  + area[i].width / 2,
					area[i].y + (area[i].height - g.getFont().getHeight()) / 2,
					Graphics.HCENTER | Graphics.TOP);
		}
		// The frame 8 cursor marks the highlighted row.
		menu.getFrame(8).paintFrame(g, area[index+5].x, area[index+5].y);
	}

	private void draw_menu_system(Graphics g)
	{
		drawBase(g, 4);
		CollisionArea[] area = areas[4];
		drawStr(g, area[5], "返回游戏");
		drawStr(g, area[6], "游戏帮助");
		// The sound label shows the current flag; the six options fill areas[4][5..10].
		drawStr(g, area[7], "声音" + (Global.enableSound ? "开启" : "关闭"));
		drawStr(g, area[8], "保存游戏");
		drawStr(g, area[9], "读取游戏");
		drawStr(g, area[10], "退出游戏");
		// The frame 10 cursor uses the same +5 offset.
		menu.getFrame(10).paintFrame(g,
				area[systemSelect + 5].x,
				area[systemSelect + 5].y);

	}

	private void drawBase(Graphics g, int index)
	{
		// The page frame doubles as background; its first five areas hold the tab titles drawn
		// below.
		menu.getFrame(index).paintFrame(g, Global.halfScrW, Global.halfScrH);

		for (int i = 0; i < title.length; i++)
		{
			imgFont.drawString(g,
					title[i],
					areas[index][i].x + areas[index][i].width / 2,
					areas[index][i].y + areas[index][i].height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}

	}

	public void init()
	{
		menu = new Playerr("/rpg/sprite/UI");
		// Seven rectangle sets, one per frame 0..6. Each is placed with the same screen-center
		// point that paintFrame uses for these frames.
		areas = new CollisionArea[7][];
		for (int i = 0; i < areas.length; i++)
		{
			areas[i] = Frame.reformCollisionAreas(menu.getFrame(i).getCollisionAreas(),
					Global.halfScrW,
					Global.halfScrH);

		}
		// 14x14 glyph font; menu labels drawn through imgFont can only show characters listed
		// here.
		imgFont = new ImgFont(new char[] { '等', '级', '生', '命',
				'属', '性', '经', '验',
				'攻', '击', '防', '御',
				'敏', '捷', '继', '续',
				'游', '戏', '查', '看',
				'包', '裹', '保', '存',
				'读', '取', '记', '录',
				'音', '乐', '帮', '助',
				'回', '主', '选', '单',
				'任', '务', '数', '量',
				'总', '价', '确', '定',
				'菜', '和', '取', '消',
				'草', '药', '使', '用',
				'变', '卖', '丢', '弃',
				'技', '能', '是', '否',
				'一', '二', '退', '出',
				'尾', '无', '系', '统',
				'躲', '闪', '装', '备',
				'药', '品', '?', '开',
				'启', '关', '闭', '状',
				'态', '真', '气', '衣',
				'服', '武', '器', '鞋',
				'子', '饰', '返', '声',
				'物', '怒', '杀', '逃',
				'跑', '更', '换', '卸',
				'下' }, 14, 14, "/rpg/add/fonts.png");
		// Enough glyphs for strings like "35/120".
		hpNumFont = new ImgFont(new char[] { '0', '1', '2', '3',
				'4', '5', '6', '7',
				'8', '9', '/' }, 6, 7, "/rpg/add/ui_19.png");
	}

	/**
	 * menu and areas become null, so init must run again before the next paint.
	 */
	public void clear()
	{
		menu.clear();
		menu = null;
		areas = null;
		imgFont.clear();
		imgFont = null;

	}

	/**
	 * Touch input and save/load are no-ops for this menu.
	 */
	public void pointerDragged(int x, int y)
	{

	}

	public void pointerPressed(int x, int y)
	{

	}

	public void pointerReleased(int x, int y)
	{

	}

	public void save(DataBase dataBase)
	{

	}

	public void load(DataInputStream din) throws IOException
	{

	}
}
