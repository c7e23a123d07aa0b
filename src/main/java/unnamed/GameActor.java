/*
 * Models the three kinds of actor this code handles: the player ball, enemy balls that enter from
 * beyond a side edge, and falling power-ups, with the mode given to the constructor choosing the
 * behaviour. The constructor picks sprite, speeds and start position. Each tick update sends
 * control to the player, chasing or power-up logic, and paint draws the sprite, its ground shadow,
 * the spark strip and the eye overlay, all clipped to the play area. Positions are fixed point
 * with six fraction bits in a 128-unit-wide world scaled to the screen width. Much state lives in
 * static fields of BouncyMIDlet: effect timers, the player and two enemy slots, score and energy,
 * so one actor's update changes how the others move and draw.
 */
package unnamed;

import bouncy.BouncyMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance per actor. The same fields mean different things by mode: velocityY is a bounce
 * velocity for balls but a constant fall step for power-ups.
 */
public class GameActor {

    /**
     * Shared by all instances and added to each enemy's speedLimit when it is built, so raising it
     * makes later balls faster.
     */
    public static int extraSpeed = 0;
    /**
     * Animation pace. paint refills frameTimer to animSpeed << 7 for multi-frame sprites, while
     * paintSecondary refills it to animSpeed itself; 0 advances a frame on every paint.
     */
    private int animSpeed = 1;
    public int worldX = 0;   // fixed point, 6 fractional bits
    public int worldY = 0;   // fixed point, 6 fractional bits
    public int kind = 0;     // ball or power-up type
    /**
     * Horizontal step in fixed-point units that moveX adds to worldX each tick; positive moves
     * right. An enemy gets its sign from the edge it spawns at.
     */
    public int speedX = 0;
    public int bounceSpeed = 0;
    /**
     * Top horizontal speed. Enemies start at it, and updateChasing takes 50 off whenever speedX
     * reaches it in either direction; 0 marks an exploded ball and turns that check off.
     */
    public int speedLimit = 0;
    public int gravity = 0;   // subtracted from velocityY each tick
    /**
     * Vertical velocity in fixed point. For balls a positive value rises, because updateFall
     * subtracts it from worldY; power-ups add it to worldY, so their positive value falls.
     */
    public int velocityY = 0;
    /**
     * Magnet ball only: how hard it steers toward the player. It is set to 0 once the ball hits
     * the player, explodes or passedCount reaches 4.
     */
    public int pull = 0;
    /**
     * Shared by all magnet balls. It is reset to 0 when a magnet ball is built, and pull stops
     * once it reaches 4.
     */
    public static int passedCount = 0;
    public int radius;  // half of the smaller side
    private int mode = 0;  // 0 = player, 1 = chasing ball, 2 = power-up
    /**
     * Energy taken from the player when this ball hits it while the star is not active.
     */
    private int cost = 0;
    /**
     * Velocity given at each ground contact; under the magnet it is the player's downward speed
     * after touching the top.
     */
    public int jumpPower = 0;
    
    public Image sprite;
    /**
     * Four-frame spark strip that paintSecondary draws beside bombs and dynamite.
     */
    private Image secondarySprite = null;
    public int secondaryFrame = 0;
    
    public int width; // frame width
    public int height;
    private int frameCount;
    public int frameIndex = 0;
    /**
     * Counts down toward the next animation frame; for single-frame sprites paint leaves it alone.
     */
    public int frameTimer = 0;
    
    private Image eyes = null; // overlay drawn over the ball
    public boolean showEyes = false;
    public int eyeMaxX = 0; // maximum overlay shift
    public int eyeMaxY = 0;
    public int eyeWidth = 0; // overlay frame width
    public int eyeFrame = 0;
    public int blinkTimer = 0;  // ticks left to draw the first frame: a blink
    public boolean gone = false; // set when out of bounds or killed
    
    /**
     * Number of ticks respawn waits after kill before replacing the ball.
     */
    public int respawnTimer = 0;
    /**
     * Animation direction, where true steps frames backward. It follows the sign of speedX, with 0
     * counting as right, and two balls that collide swap it.
     */
    public boolean movingRight;

    /**
     * Start value for groundY: three units below BouncyMIDlet.groundY, in fixed point. Each kind
     * then adds its own offset, and the constructor subtracts the sprite height.
     */
    private static final int initialY = ((BouncyMIDlet.groundY + 3) << 6);
    /**
     * Fixed-point worldY of the resting position; updateFall stops a fall here and launches the
     * next bounce.
     */
    private int groundY = initialY;
    /**
     * Screen row where the ground shadow line is drawn.
     */
    private static final int lineY = BouncyMIDlet.areaY + 218;
    private static final int viewX = BouncyMIDlet.areaX;
    private static final int viewY = BouncyMIDlet.areaY;
    
    

    /**
     * Mode 1 handles kinds 1 to 6 and mode 2 handles kinds 7 to 15. The init call must run before
     * the groundY adjustment, because that adjustment needs the sprite height the init sets.
     */
    public GameActor(int mode, int kind) 
	{
		this.mode = mode;
        this.kind = kind;
        gone = false;

        switch (mode)
		{
		case 0:
			initPlayer();
			break;
			
		case 1:
            initByKind();
			break;
			
        case 2:
            initItem();
	        break;
		}
        
        // Raises the resting line by the sprite height so the sprite's bottom, not its top, meets
        // the ground.
        groundY -= (height << 6);
        updateRadius();
    }

    public static void initStatic () {
    }
    
    /**
     * Player setup: one frame, centred across the top of the play area, jump 990 with gravity 120.
     * Each bounce then rises for nine ticks (990, 870 … 30, about 72 world units in all) before
     * -90 starts the fall.
     */
    private void initPlayer(){
        sprite = BouncyMIDlet.bouncyImage;        
        frameCount = 1;
        width = sprite.getWidth() / frameCount;
        height = sprite.getHeight();
        setEyes(BouncyMIDlet.eyesBouncyImage);
        setWorldX(BouncyMIDlet.screenCenterX - (width >> 1));
        setWorldY(BouncyMIDlet.areaY);
        jumpPower = 990;
        velocityY = 0;
        bounceSpeed = 400;
        gravity = 120;
        speedLimit = 360;
        groundY += 256;
    }

    /**
     * Builds an enemy ball: kind sets sprite, frame count, cost and randomised speeds, then the
     * ball is placed just beyond the left or right edge. Clearing bonusActive means explosions
     * left by dynamite can hurt the player again once a new ball spawns.
     */
    private void initByKind () {
        velocityY = 0;
        BouncyMIDlet.bonusActive = false;
		        
        switch( kind )
		{
	        case 1:
	            sprite = BouncyMIDlet.ballImage;
		        frameCount = 1;
		        // A normal ball spawned during the star gets friendly eyes; otherwise it gets evil
		        // ones, and the start and end of the star swap them.
		        if (BouncyMIDlet.starTimer > 0) {
			        setEyes (BouncyMIDlet.eyesNormalImage);
		        } else {
		            setEyes (BouncyMIDlet.eyesEvilImage);
		        }
		        cost = 3;
		        speedLimit = 205 + BouncyMIDlet.randomInt(20) + extraSpeed;
                speedX = speedLimit;
                bounceSpeed = 400;
		        jumpPower = 600 + BouncyMIDlet.randomInt(20);
		        gravity = 50 + BouncyMIDlet.randomInt(10);
		        // Ground offsets differ by kind (256 is 4 units, 320 is 5, 512 is 8, 640 is 10) to
		        // suit each sprite's resting line.
		        groundY += 256;
		        break;
		        
	        case 2:
		        sprite = BouncyMIDlet.bombBallImage;
		        frameCount = 1;
		        animSpeed = 2;
                secondarySprite = BouncyMIDlet.explosionSparksImage;
		        cost = 6;
		        speedLimit = 205 + BouncyMIDlet.randomInt(20) + extraSpeed; 
                speedX = speedLimit;
                bounceSpeed = 400;
		        jumpPower = 600 + BouncyMIDlet.randomInt(20);
		        gravity = 50 + BouncyMIDlet.randomInt(10);
		        groundY += 320;
		        break;
		        
	        case 3:
		        sprite = BouncyMIDlet.crazyBallImage;
		        frameCount = 1;
		        setEyes (BouncyMIDlet.eyesCrazyImage);
		        cost = 3;
		        speedLimit = 195 + BouncyMIDlet.randomInt(20) + extraSpeed; 
                speedX = speedLimit;
                bounceSpeed = 400;
                gravity = 80 + BouncyMIDlet.randomInt(20);
		        groundY += 256; 
		        break;	

	        // Cannon ball: with no gravity and no jump power its velocityY stays 0, so it never
	        // bounces and only rolls sideways through an eight-frame strip.
	        case 4:
		        sprite = BouncyMIDlet.cannonBallImage;
		        frameCount = 8;
		        animSpeed = 2;
		        cost = 8;
		        speedLimit = 170 + extraSpeed;
                speedX = speedLimit;
                bounceSpeed = speedLimit;
		        groundY += 640;
		        break;

	        // Building a magnet ball restarts the shared pass count that later switches its pull
	        // off.
	        case 5:
		        passedCount = 0;
		        sprite = BouncyMIDlet.magnetBallImage;
		        frameCount = 8;
		        animSpeed = 1;
		        cost = 3;
                speedLimit = 205 + BouncyMIDlet.randomInt(20) + extraSpeed;
                speedX = speedLimit;
                bounceSpeed = 400;
                jumpPower = 600 + BouncyMIDlet.randomInt(20);
		        gravity = 50 + BouncyMIDlet.randomInt(10);
		        pull = 50;
		        groundY += 256;
		        break;
		        
	        // Sun ball: gravity 3 and a small jump power give a slow, floaty bounce, and animSpeed
	        // 0 lets paint advance its frame on every call.
	        case 6:
		        sprite = BouncyMIDlet.sunballsImage;
		        frameCount = 4;
		        animSpeed = 0;
		        cost = 5; 
                speedLimit = 110 + BouncyMIDlet.randomInt(10) + extraSpeed;
                speedX = speedLimit;
		        jumpPower = 120 + BouncyMIDlet.randomInt(20);
		        gravity = 3;
		        groundY += 512;
		        break;	
        } //end kind switch
        
        // Sprite images are horizontal strips, so one frame is the image width divided by
        // frameCount.
        width = (sprite.getWidth() / frameCount);
        height = sprite.getHeight();

        // Left-edge spawn keeps speedX positive so the ball moves right. If the checked ball sits
        // near the same edge, the new one goes farther out (about 30 units, or 70 to 90 for the
        // cannon ball). enemyTwo is only checked when enemyOne is null or is this ball.
        if (BouncyMIDlet.randomInt(1) == 0) {  // spawn beyond the left edge
            if (BouncyMIDlet.enemyOne != null && BouncyMIDlet.enemyOne != this ) {
                if (BouncyMIDlet.enemyOne.getScreenX() > BouncyMIDlet.leftBoundX - 35  && BouncyMIDlet.enemyOne.getScreenX() < BouncyMIDlet.leftBoundX + 5) {
                    if (this.kind == 4) {
                        setWorldX(BouncyMIDlet.leftBoundX - 70 - BouncyMIDlet.randomInt(20));
                    } else {
                        setWorldX(BouncyMIDlet.leftBoundX - 30 - BouncyMIDlet.randomInt(5));
                    }
                } else if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.leftBoundX - 35);
                } else {
                    setWorldX(BouncyMIDlet.leftBoundX - 20 - BouncyMIDlet.randomInt(5));
                }
            } else 
            if (BouncyMIDlet.enemyTwo != null && BouncyMIDlet.enemyTwo != this ) {
                if (BouncyMIDlet.enemyTwo.getScreenX() > BouncyMIDlet.leftBoundX - 40  && BouncyMIDlet.enemyTwo.getScreenX() < BouncyMIDlet.leftBoundX + 5) {
                    if (this.kind == 4) {
                        setWorldX(BouncyMIDlet.leftBoundX - 70 - BouncyMIDlet.randomInt(20));
                    } else {
                        setWorldX(BouncyMIDlet.leftBoundX - 30 - BouncyMIDlet.randomInt(5));
                    }
                } else if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.leftBoundX - 40);
                } else {
                    setWorldX(BouncyMIDlet.leftBoundX - 20 - BouncyMIDlet.randomInt(5));
                }
            } else {
                if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.leftBoundX - 40);
                } else {
                    setWorldX(BouncyMIDlet.leftBoundX - 20 - BouncyMIDlet.randomInt(5));
                }
            }
        } else {  // spawn beyond the right edge, moving left
            // Mirror of the left-edge case: the negated speed sends the ball left, with the same
            // spacing against the checked ball.
            speedX = -speedX;
            if (BouncyMIDlet.enemyOne != null && BouncyMIDlet.enemyOne != this) {
                if (BouncyMIDlet.enemyOne.getScreenX() < BouncyMIDlet.rightBoundX + 20 && BouncyMIDlet.enemyOne.getScreenX() > BouncyMIDlet.rightBoundX - 5) {
                    if (this.kind == 4) {
                        setWorldX(BouncyMIDlet.rightBoundX + 70 + BouncyMIDlet.randomInt(15));
                    } else {
                        setWorldX(BouncyMIDlet.rightBoundX + 30 + BouncyMIDlet.randomInt(5));
                    }
                } else if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.rightBoundX + 20);
                } else {
                    setWorldX(BouncyMIDlet.rightBoundX + 10 + BouncyMIDlet.randomInt(5));
                }
            } else 
            if (BouncyMIDlet.enemyTwo != null && BouncyMIDlet.enemyTwo != this) {
                if (BouncyMIDlet.enemyTwo.getScreenX() < BouncyMIDlet.rightBoundX + 15 && BouncyMIDlet.enemyTwo.getScreenX() > BouncyMIDlet.rightBoundX - 5) {
                    if (this.kind == 4) {
                        setWorldX(BouncyMIDlet.rightBoundX + 65 + BouncyMIDlet.randomInt(15));
                    } else {
                        setWorldX(BouncyMIDlet.rightBoundX + 30 + BouncyMIDlet.randomInt(5));
                    }
                } else if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.rightBoundX + 15);
                } else {
                    setWorldX(BouncyMIDlet.rightBoundX + 10 + BouncyMIDlet.randomInt(5));
                }
            } else {
                if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.rightBoundX + 15);
                } else {
                    setWorldX(BouncyMIDlet.rightBoundX + 10 + BouncyMIDlet.randomInt(5));
                }
            }
        }

        setWorldY(groundY - (height << 6));
        
    } //end initbykind

    /**
     * Power-up: fixed fall step 140 per tick and a sprite chosen by kind.
     */
    private void initItem() {
        velocityY = 140;
        switch (kind) {
            case 7:
                sprite = BouncyMIDlet.medicineImage;
                frameCount = 1;
                break;
            case 8:
                sprite = BouncyMIDlet.iceCubeImage;
                frameCount = 1;
                break;
            case 9:
                sprite = BouncyMIDlet.magnetImage;
                frameCount = 1;
                break;
            case 10:
                sprite = BouncyMIDlet.mushroomImage;
                frameCount = 1;
                break;
            case 11:
                sprite = BouncyMIDlet.anvilImage;
                frameCount = 1;
                break;
            case 12:
                sprite = BouncyMIDlet.dynamiteImage;
                frameCount = 1;
                animSpeed = 2;
                secondarySprite = BouncyMIDlet.explosionSparksImage;
                break;
            case 13:
                sprite = BouncyMIDlet.coinsImage;
                frameCount = 8;
                animSpeed = 2;
                break;
            case 14:
                sprite = BouncyMIDlet.starImage;
                frameCount = 1;
                break;
            case 15:
                sprite = BouncyMIDlet.appleImage;
                frameCount = 1;
                break;
        }
        width = (sprite.getWidth() / frameCount);
        height = sprite.getHeight();
        // The x offset from viewX comes from randomInt(128 - width) within the 128-unit world; the
        // item starts one sprite height above the view top so it falls in.
        setWorldX(viewX + BouncyMIDlet.randomInt(128 - width));
        setWorldY(viewY - height);
    }
    
    public void update () {
        switch (this.mode) {
        case 0:
            updatePlayer();
            break;
                
        case 1:
            updateChasing();
            break;

        case 2:
            applyPowerUp();
            break;
        }
    }

    /**
     * Player tick. While freezeTimer counts down the whole body is skipped: the ball stays still
     * and no other effect timer ticks, so a freeze also pauses them.
     */
    private void updatePlayer() {

        if (BouncyMIDlet.freezeTimer > 0) {
            BouncyMIDlet.freezeTimer--;
        } else {
            // The magnet turns gravity round through updateRise. When its timer reaches 0,
            // velocityY is zeroed so the normal fall starts from rest.
            if (BouncyMIDlet.magnetTimer > 0) {
                updateRise();
                if (--BouncyMIDlet.magnetTimer == 0) {
                    velocityY = 0;
                }
            } else {
                updateFall();
            }

            // The anvil raises gravity to 400 in applyPowerUp; this restores the player's normal
            // 120 when it ends.
            if (BouncyMIDlet.anvilTimer > 0) {
                BouncyMIDlet.anvilTimer--;
                if (BouncyMIDlet.anvilTimer == 0) {
                    gravity = 120;
                }
            }

            if (BouncyMIDlet.chaosTimer > 0) {
                if (--BouncyMIDlet.chaosTimer == 0) {
                    setEyes(BouncyMIDlet.eyesBouncyImage);
                } else {
                    // Chaos kicks. Only a roll above speedLimit - 50 (above 310 for the player's
                    // 360) changes speedX, with even rolls going right and odd rolls left; any
                    // other roll keeps the current speed.
                    int roll = BouncyMIDlet.randomInt(speedLimit);

                    if (roll > (speedLimit - 50) && (roll % 2) == 0) {
                        speedX = roll;
                    } else if (roll > (speedLimit - 50) && (roll % 2) == 1) {
                        speedX = -roll;
                    }
                }
            }

            // Only the eyes are restored here; moveX applies the reversal itself.
            if (BouncyMIDlet.reverseTimer > 0) {
                if (--BouncyMIDlet.reverseTimer == 0) {
                    setEyes(BouncyMIDlet.eyesBouncyImage);
                }
            }

            // When the star ends, normal enemy balls get their evil eyes back. Both enemy slots
            // are used here without a null check, so both must be set on that tick.
            if (BouncyMIDlet.starTimer > 0) {
                if (--BouncyMIDlet.starTimer == 0) {
                    BouncyMIDlet.player.setEyes(BouncyMIDlet.eyesBouncyImage);

                    if (BouncyMIDlet.enemyOne.kind == 1) {
                        BouncyMIDlet.enemyOne.setEyes(BouncyMIDlet.eyesEvilImage);
                    }
                    if (BouncyMIDlet.enemyTwo.kind == 1) {
                        BouncyMIDlet.enemyTwo.setEyes(BouncyMIDlet.eyesEvilImage);
                    }
                    GameCanvas.stopSounds();
                }
	        }

            if (BouncyMIDlet.hitCooldown > 0 ) {
                BouncyMIDlet.hitCooldown --;
            }

            // With no key held, speedX decays toward 0 by 50 per tick without crossing it: 120
            // becomes 70, then 20, then 0.
            if ( speedX > 0 && (BouncyMIDlet.pressedKey == -1)) {
                speedX = (speedX - 50) <= 0 ? 0 : (speedX - 50);
            } else if ( speedX < 0 && (BouncyMIDlet.pressedKey == -1)) {
                speedX = (speedX + 50) >= 0 ? 0 : (speedX + 50);
            }

            moveX();

            // Keeps the player inside the bounds. The right test scales rightBoundX from the
            // 128-unit world to screen pixels before comparing it with the screen x.
            if (getScreenX() < BouncyMIDlet.leftBoundX ) {
                setWorldX(BouncyMIDlet.leftBoundX);
            }
            else {
                if (getScreenX() > (BouncyMIDlet.rightBoundX *BouncyMIDlet.screenWidth) >> 7) {
                    setWorldX(BouncyMIDlet.rightBoundX);
                }
            }
        }
    } // end updatePlayer

    /**
     * Enemy tick: bounce, cap the speed, steer the magnet ball, move, flag the ball gone once it
     * leaves the bounds, then resolve hits with the player or, from level 6, with the other ball.
     */
    private void updateChasing () {

        updateFall();
        // Killed balls have speedLimit 0; without this guard, 0 >= 0 would take 50 off them every
        // tick. A ball starting at its limit drops on its first tick, for example from 215 to 165.
        if(speedLimit != 0){
            if (speedX >= speedLimit) {
                speedX -= 50;
            } else if (speedX <= -speedLimit) {
                speedX += 50;
            }
        }
        
        if ( speedX < 0) {
            movingRight = false;
        } else {
            movingRight = true;
        } 
        
        // horizontal distance to the player, used by the magnet ball to steer
        final int distance = (this.worldX >> 6) - (BouncyMIDlet.player.worldX >> 6);
        // Pull only works within 42 world units of the player.
        final int pullRange = 42;
        
	    if (kind == 5 && distance > 0 && distance < pullRange && passedCount < 4) {
            // (pull / distance) * distance rounds pull down to a multiple of distance: with pull
            // 50 at distance 7 that gives 49, plus 1, so speedX loses 50; at distance 30 it loses
            // only 31. The result is capped at speedLimit, and a speed between -20 and 0 becomes
            // -20 so the ball keeps moving toward the player.
            int newSpeed = ( speedX - (((pull / distance) * distance) + 1));
            speedX = (newSpeed > speedLimit) ? speedLimit : newSpeed;
			if (speedX > -20 && speedX <= 0) {
				speedX = -20;
			}
	    } else 
	    if (kind == 5 && distance < 0 && distance > -pullRange && passedCount < 4) {
            // Mirror case for a ball left of the player. Java division truncates toward zero, so
            // 50 / -7 is -7, times -7 is 49, and speedX gains 50. Speeds from 0 to 19 are raised
            // to 20.
            int newSpeed = ( speedX + (((pull / distance) * distance) + 1));
            speedX = (newSpeed > speedLimit)  ? speedLimit : newSpeed;
			if (speedX < 20 && speedX >= 0) {
				speedX = 20;
			}
	    } else 
	    if (kind == 5 && passedCount >= 4) {
            pull = 0;
	    } else
	    if (kind == 3 && getScreenY() <= groundY) {
	        if (BouncyMIDlet.randomInt(2) == 0) {
			    jumpPower = 900;
		    } else {
		        jumpPower = 360;
		    }
        }

        moveX();

        // Going 100 pixels past either bound flags the ball gone.
        if (getScreenX() < (BouncyMIDlet.leftBoundX -100)) {
            gone = true;
        } else
        if (getScreenX() > (BouncyMIDlet.rightBoundX +100)) {
            gone = true;
        }
        
        if (BouncyMIDlet.collides(this, BouncyMIDlet.player )) {
            // While bonusActive is set, which dynamite does, a ball's explosion cannot touch the
            // player; without it, an exploded bomb still does.
            final boolean invulnerable = BouncyMIDlet.bonusActive && this.sprite == BouncyMIDlet.explosionImage;
		        
            if ( ! invulnerable ) {
                // under the star the player destroys balls instead of bouncing off them
                if ( BouncyMIDlet.starTimer > 0 ) {
                    if ( this.sprite != BouncyMIDlet.explosionImage ) {
                        kill( this );
                        BouncyMIDlet.score++;
                    }
                } else {
		            // Without the star the ball bounces off the player, costs energy and makes the
		            // player blink for 4 paints.
		            BouncyMIDlet.bounce(this, BouncyMIDlet.player);
		            BouncyMIDlet.energy -= this.cost;
		            BouncyMIDlet.player.blinkTimer = 4;
		        }

		        if (BouncyMIDlet.vibrationEnabled) {
		            GameCanvas.vibrate();
		        }
		        
		        // Every hit, with or without the star, starts a 5-tick cooldown and ends any
		        // freeze.
		        BouncyMIDlet.hitCooldown = 5;
	            BouncyMIDlet.freezeTimer = 0;
	
		        switch(this.kind) {
				    // A bomb explodes when it touches the player; an explosion is skipped so kill
				    // isn't called again.
				    case 2:
		                if ( this.sprite != BouncyMIDlet.explosionImage ) {
					        kill(this);
				        }
				        break;
				    case 5:
		                pull = 0;
			            break;
		        }  //end switch collidbal player kind
		    }
        } else // balls colliding with each other
        if (BouncyMIDlet.level > 5 && this == BouncyMIDlet.enemyOne && BouncyMIDlet.enemyTwo != null ) {
            if (BouncyMIDlet.collides( BouncyMIDlet.enemyOne, BouncyMIDlet.enemyTwo  ) ) {
                // An exploded first ball destroys the second; then the two bounce and swap
                // animation directions.
                if (this.sprite == BouncyMIDlet.explosionImage && ( BouncyMIDlet.enemyTwo.sprite != BouncyMIDlet.explosionImage )) {
                    kill( BouncyMIDlet.enemyTwo );
                }
                BouncyMIDlet.bounce( BouncyMIDlet.enemyOne, BouncyMIDlet.enemyTwo );
                if (this.movingRight) {
                    this.movingRight = false;
                    BouncyMIDlet.enemyTwo.movingRight = true;
                } else {
                    this.movingRight = true;
                    BouncyMIDlet.enemyTwo.movingRight = false;
                }
                
    			switch ( this.kind ) {
    				case 2:
                        if (this.sprite != BouncyMIDlet.explosionImage) {
                            kill( this );
                        }
                        break;
                }
                // A bomb in either slot explodes on contact.
                if (BouncyMIDlet.enemyTwo.kind == 2 && ( BouncyMIDlet.enemyTwo.sprite != BouncyMIDlet.explosionImage )) {
                    kill( BouncyMIDlet.enemyTwo );
                }
            }
        }
    } //end updatechase

    /**
     * Power-up tick: the item falls by velocityY, and on touching the player it applies its effect
     * and clears BouncyMIDlet.bonus. Durations are in ticks: seconds times framesPerSecond.
     */
    private void applyPowerUp() {

        worldY += velocityY;

        if (BouncyMIDlet.collides(this, BouncyMIDlet.player)) {
            switch(this.kind) {
            case 7:
	            BouncyMIDlet.reverseTimer = (5 * BouncyMIDlet.framesPerSecond);
	            BouncyMIDlet.player.setEyes(BouncyMIDlet.eyesBouncyCrazyImage);
	            GameCanvas.playSound(5, false);
	            break;

            // Ice freezes the player for three seconds and stops it on the spot.
            case 8:
	            BouncyMIDlet.freezeTimer = (3 * BouncyMIDlet.framesPerSecond);
	            BouncyMIDlet.player.speedX = 0;
	            BouncyMIDlet.player.velocityY = 0;
	            GameCanvas.playSound(6, false);
	            break;
            
            // The magnet negates a rising player's positive velocityY, because updateRise treats
            // negative as upward, so the player keeps climbing.
            case 9:
	            BouncyMIDlet.magnetTimer = (5 * BouncyMIDlet.framesPerSecond);

	            if (BouncyMIDlet.player.velocityY > 0) {
	                BouncyMIDlet.player.velocityY = -  BouncyMIDlet.player.velocityY;
	            }

	            GameCanvas.playSound(5, false);
                break;
            
            // The mushroom starts four seconds of chaos and stops the player so the random kicks
            // choose its direction.
            case 10:
	            BouncyMIDlet.chaosTimer = (4 * BouncyMIDlet.framesPerSecond);
	            BouncyMIDlet.player.speedX = 0;
	            BouncyMIDlet.player.setEyes(BouncyMIDlet.eyesBouncyCrazyImage);
	            GameCanvas.playSound(5, false);
                break;
            
            // The anvil sets gravity 400 for three seconds; updatePlayer puts back 120.
            case 11:
				BouncyMIDlet.anvilTimer = (3 * BouncyMIDlet.framesPerSecond);
		        BouncyMIDlet.player.gravity = 400;
		        GameCanvas.playSound(5, false);
	            break;
	        
	        case 12: // destroys the balls currently on screen
	            // An enemy counts as on screen from one sprite width left of areaX up to the right
	            // edge. Each one destroyed scores a point and sets bonusActive so its explosion
	            // won't hurt the player.
	            if (BouncyMIDlet.enemyOne != null && BouncyMIDlet.enemyOne.getScreenX() >= (BouncyMIDlet.areaX - BouncyMIDlet.enemyOne.width) && BouncyMIDlet.enemyOne.getScreenX() <= (BouncyMIDlet.areaX + BouncyMIDlet.screenWidth)) {
	                kill( BouncyMIDlet.enemyOne );
	                BouncyMIDlet.enemyOne.gone = true;
	                BouncyMIDlet.score++;
	                BouncyMIDlet.bonusActive = true;
	            }
	            if (BouncyMIDlet.enemyTwo != null && BouncyMIDlet.enemyTwo.getScreenX() >= (BouncyMIDlet.areaX - BouncyMIDlet.enemyTwo.width) && BouncyMIDlet.enemyTwo.getScreenX() <= (BouncyMIDlet.areaX + BouncyMIDlet.screenWidth)) {
			        kill( BouncyMIDlet.enemyTwo );
			        BouncyMIDlet.enemyTwo.gone = true;
			        BouncyMIDlet.score++;
			        BouncyMIDlet.bonusActive = true;
	            }
		        break;
		    
	        // Coins add three points.
	        case 13:
		        GameCanvas.playSound(4, false);
		        BouncyMIDlet.score+=3;
		        break;
		    
		    // The star lasts eight seconds and swaps eyes for the player and normal enemies. Both
		    // enemy slots are used without a null check here as well.
		    case 14:
	    	    GameCanvas.playSound(7, true);
		        BouncyMIDlet.starTimer = (8 * BouncyMIDlet.framesPerSecond);
		        BouncyMIDlet.player.setEyes(BouncyMIDlet.eyesBouncyEvilImage);
		        if (BouncyMIDlet.enemyOne.kind == 1){
		            BouncyMIDlet.enemyOne.setEyes(BouncyMIDlet.eyesNormalImage);
			    }
		        if (BouncyMIDlet.enemyTwo.kind == 1) {
		            BouncyMIDlet.enemyTwo.setEyes(BouncyMIDlet.eyesNormalImage);
			    }
			    break;
			
		    // The apple restores ten energy.
		    case 15:
		        GameCanvas.playSound(0, false);
		        BouncyMIDlet.energy += 10;
		        break;
            }

            BouncyMIDlet.bonus = null;
        }
        
    } //end applypowerup()


    /**
     * Turns a ball into an explosion where it is: one frame, all motion and gravity off, pull
     * cleared, eyes hidden, respawnTimer 5 and gone set. The sprite moves 12 units left (768 >> 6)
     * and 10 units up (640 >> 6). A ball already showing the explosion is left alone, so a second
     * call neither replays the sound nor moves it again.
     */
    public static void kill( GameActor ball ) {

        if (ball.sprite != BouncyMIDlet.explosionImage) {
            ball.frameCount = 1;
            ball.frameIndex = 0;
            ball.sprite = BouncyMIDlet.explosionImage;
            ball.width = ball.sprite.getWidth();
            ball.height = ball.sprite.getHeight();
            ball.updateRadius();
			ball.speedLimit = 0;
            ball.speedX = 0;
            ball.jumpPower = 0;
            ball.velocityY = 0;
            ball.gravity = 0;
            ball.respawnTimer = 5;
            ball.gone = true;
            ball.worldX = ball.worldX - 768;
            ball.worldY = ball.worldY - 640;
            ball.showEyes = false;
            ball.pull = 0;
            
            GameCanvas.playSound(1, false);
		}
	}

    /**
     * Ballistic step for balls. A positive velocityY rises: it is subtracted from worldY, then
     * gravity lowers it. At 0 or below the ball falls faster each tick until the next step would
     * pass groundY. Then worldY snaps to groundY and velocityY becomes jumpPower for the next
     * bounce.
     */
    private void updateFall () {
        if ( velocityY <= 0) {
            velocityY -= gravity;

            if (worldY - velocityY <= groundY) {
                worldY -= velocityY;
            } else {
                worldY = groundY;

                // During chaos the player's bounce is 550 plus 250 times randomInt(2) rather than
                // jumpPower.
                if (kind == 0 && BouncyMIDlet.chaosTimer > 0) {
                    velocityY = 550 + (250 * BouncyMIDlet.randomInt(2));
                } else {
                    velocityY = jumpPower;
                }
            }
        } else {
            worldY -= velocityY;
            velocityY -= gravity;
        }
    } // end fall

    /**
     * Mirror of updateFall for the magnet: negative velocityY moves up and gravity pushes it
     * further negative, so the player accelerates upward.
     */
    private void updateRise () {

        if (velocityY < 0) {
            velocityY -= gravity;

            // The view top, viewY in fixed point, acts as the ceiling: the player is placed there
            // and sent back down with jumpPower.
            if (worldY + velocityY >  (viewY << 6)) {
                worldY += velocityY;
            }
            else {
                setWorldY(viewY);
                velocityY = jumpPower;
            }
        } else {
            worldY += velocityY;
            velocityY -= gravity;
        }
    }

    /**
     * Takes whole world units and stores them in fixed point.
     */
    public void setWorldX (int x) {
        worldX = (x << 6);
    }

    /**
     * Scales fixed-point worldX to screen pixels: >> 13 removes the 6 fraction bits and divides by
     * the 128-unit world width. With screenWidth 176, world x 64 (4096 fixed) maps to 4096 * 176
     * >> 13 = 88.
     */
    public int getScreenX () {
        return (worldX * BouncyMIDlet.screenWidth) >> 13;
    }

    /**
     * Same scale as getScreenX but measured from the view top, so a worldY of viewY << 6 maps to
     * viewY.
     */
    public int getScreenY () {
        return (viewY + ((((worldY - (viewY << 6))  * BouncyMIDlet.screenWidth) >> 13)));
    }

    public void setWorldY (int y) {
        worldY = (y << 6);
   }

    private void updateRadius() {
        radius = height > width ? width >> 1 : height >> 1;
    }

    public void moveX () {
	    // the medicine reverses the player's horizontal movement
		if (kind == 0 && BouncyMIDlet.reverseTimer > 0 && BouncyMIDlet.hitCooldown == 0) {
			worldX -= speedX;
		} else {
		    worldX += speedX;
		}
    }

    /**
     * Draws the actor clipped to the play area, which is screenWidth by screenHeight from (viewX,
     * viewY). w and h shrink to the visible part, clipX and clipY move in when the sprite crosses
     * the left or top edge, and 0 hides it.
     */
    public void paint (Graphics g) {
        int finalx = getScreenX();
        int finaly = getScreenY();
        int w = width;
        int h = height;
        int clipX = finalx;
        int clipY = finaly;
        
		if (finalx < viewX) {
			if (finalx + width < viewX) { //off screen left
				w = 0;
			} else {
				w = w - (viewX - finalx);
				clipX = viewX;
			}
		} else
		if (finalx + width > viewX + BouncyMIDlet.screenWidth) {
			if (finalx > viewX + BouncyMIDlet.screenWidth) { //off screen right
				w = 0;
			} else {
				w = (viewX + BouncyMIDlet.screenWidth) - finalx;
			}
		}

		if (finaly < viewY) {
			if (finaly + height < viewY) { //off screen up
				h = 0;
			} else {
				h = h - (viewY - finaly);
				clipY = viewY;
			}
		} else
		if (finaly + height > viewY + BouncyMIDlet.screenHeight) {
			if (finaly > viewY + BouncyMIDlet.screenHeight) { //off below
				h = 0;
			} else {
				h = viewY + BouncyMIDlet.screenHeight - finaly;
			}
		}

        // The shadow shows only while the sprite's top is more than 4 rows above the line. It
        // widens as the sprite drops: 4 pixels plus 1 per 8 rows below viewY, so 80 rows down
        // gives 14; the cannon ball uses its width minus 6.
        if (finaly < lineY - 4) { // shadow line on the ground
            g.setClip(clipX, lineY, w, 1);
            g.setColor(0x0);
            int lineW = kind == 4 ? (width - 6) : (4 + ((finaly - viewY) >> 3));
	        int centerX = finalx + (width >> 1);
            g.drawLine( centerX - (lineW >> 1), lineY, centerX + (lineW >> 1), lineY);
        }

        g.setClip(clipX, clipY, w, h);
        // Shifting the strip left by frameIndex * width inside the clip shows only that frame.
        g.drawImage(sprite, finalx - (frameIndex * width), finaly, 0);

        // Sparks show beside an unexploded bomb and beside dynamite.
        if ((this.kind == 2 && sprite != BouncyMIDlet.explosionImage)  || this.kind == 12 ) {
            paintSecondary (g);
        }

		// Multi-frame sprites step a frame when frameTimer runs out, which refills it to animSpeed
		// << 7. Balls drain it by the size of speedX each paint, so faster balls turn faster:
		// animSpeed 2 at speed 128 steps every second paint. Items drain 128, so coins (256) also
		// step every second paint.
		if (frameCount != 1) {
			if (this.frameTimer <= 0) {
			    // Moving right steps the frames backward, wrapping from 0 to the last frame.
			    if ( movingRight ) {
			        frameIndex = (frameIndex == 0) ? (frameCount - 1) : (frameIndex -1);
			    } else {
				    frameIndex = (++frameIndex % frameCount);
				}
				frameTimer = (animSpeed << 7);
			}
			if (mode != 2) {
			    frameTimer -= Math.abs(speedX);
			} else {
				frameTimer -= 128;
			}
		}

        if (showEyes) {
			paintEyes(g);
		}
	
    } // end fancy paint

	/**
	 * Counts down respawnTimer, then refills the slot this ball holds with createEnemy and counts
	 * it in levelProgress. A ball that is not enemyOne is taken to be enemyTwo.
	 */
	public void respawn() {
        if ( this.respawnTimer > 0) {
            respawnTimer --;
        } else {
            // Replacement happens while levelProgress is below levelGoal, and for an explosion
            // even after that.
            if ( BouncyMIDlet.levelProgress < BouncyMIDlet.levelGoal || this.sprite == BouncyMIDlet.explosionImage ) {
                if ( this == BouncyMIDlet.enemyOne ) {
                    BouncyMIDlet.enemyOne = BouncyMIDlet.createEnemy();
                } else {
                    BouncyMIDlet.enemyTwo = BouncyMIDlet.createEnemy();
                }
                BouncyMIDlet.levelProgress ++;
            }
	    }
	}

    /**
     * Draws one quarter-width frame of the spark strip, with its left edge on the sprite's last
     * column and its bottom at the sprite's vertical middle, clipped like paint. The local height
     * is the spark image's; this.height is the actor's.
     */
    private void paintSecondary (Graphics g) {
        final int height = secondarySprite.getHeight();
        int finalx = this.getScreenX() + width - 1;
        int finaly = this.getScreenY() + (this.height >> 1) - height;
		final int frames = 4;
        int clipX = finalx;
        int clipY = finaly;
        int finalw = secondarySprite.getWidth() >> 2;
		int finalh = height;

		if (finalx + finalw < viewX)
        { //off screen left
            finalw = 0;
        }
		else if (finalx < viewX)
		{
		    finalw = finalw - (viewX - finalx);
		    clipX = viewX;
        }
        else if (finalx > viewX + BouncyMIDlet.screenWidth) //off screen right
        {
            finalw = 0;
		}
        else if (finalx + finalw > viewX + BouncyMIDlet.screenWidth)
		{
            finalw = viewX + BouncyMIDlet.screenWidth - finalx;
        }

        if (finaly < viewY - height)
        { //off above
            finalh = 0;
        }
        else if (finaly < viewY)
        {
		    finalh = finalh - (viewY - finaly);
            clipY = viewY;
        }
        else if (finaly > viewY + BouncyMIDlet.screenHeight)
		{ //off below
            finalh = 0;
        }
        else if (finaly + height > viewY + BouncyMIDlet.screenHeight)
        {
            finalh = viewY + BouncyMIDlet.screenHeight - finaly;
        }
        
        g.setClip(clipX, clipY, finalw, finalh);
        g.drawImage(secondarySprite, finalx - ((secondarySprite.getWidth() >> 2) * secondaryFrame), finaly, 0);
        
        // The sparks borrow frameTimer, counting down 1 per paint and refilling to animSpeed, so
        // animSpeed 2 changes the frame every second paint. Bombs and dynamite have a single
        // sprite frame, so paint does not touch frameTimer for them.
        if (frameTimer <= 0) {
            if ( movingRight ) {
                secondaryFrame = (secondaryFrame == 0) ? (frames - 1) : (secondaryFrame -1);
            } else {
                secondaryFrame = (++secondaryFrame % frames);
            }
            frameTimer = animSpeed;
        }
        --frameTimer;
    }

	/**
	 * Crazy eye strips hold three frames and the rest two, with frame 0 as the blink.
	 * eyesBouncyImage and eyesNormalImage lean up to two pixels sideways and the others one; all
	 * lean up to three pixels vertically.
	 */
	public void setEyes (Image newImage) {
		showEyes = true;
		this.eyes = newImage;
		if (this.eyes == BouncyMIDlet.eyesCrazyImage || this.eyes == BouncyMIDlet.eyesBouncyCrazyImage) {
			eyeWidth = this.eyes.getWidth() / 3;
			eyeMaxX = 1;
			eyeMaxY = 3;
		} else {
			eyeWidth = this.eyes.getWidth() >> 1;
			if ((this.eyes == BouncyMIDlet.eyesBouncyImage) || (this.eyes == BouncyMIDlet.eyesNormalImage)) {
				eyeMaxX = 2;
				eyeMaxY = 3;
			} else {
				eyeMaxX = 1;
				eyeMaxY = 3;
			}
		}
	}

	private void paintEyes(Graphics g) {
	    // shift the overlay with the ball's movement, limited to eyeMaxX / eyeMaxY
	    int shiftX = this.speedX >> 6;
		int shiftY = this.velocityY >> 6;
		if (shiftX > eyeMaxX) {
			shiftX = eyeMaxX;
		} else {
		    if (shiftX < -eyeMaxX) {
			    shiftX = -eyeMaxX;
		    }
	    }
		if (shiftY > eyeMaxY) {
			shiftY = eyeMaxY;
		} else {
		    if (shiftY < -eyeMaxY) {
				shiftY = -eyeMaxY;
			}
		}

		final int height = eyes.getHeight();
		// Centres the overlay frame on the sprite before adding the lean.
		int finalx = getScreenX() + (width >> 1) - (eyeWidth >> 1) + shiftX;
		int finaly = getScreenY() + (this.height >> 1) - (height >> 1) - shiftY;
		// Evil eyes sit one pixel further left while moving left.
		if ((eyes == BouncyMIDlet.eyesEvilImage || eyes == BouncyMIDlet.eyesBouncyEvilImage) && speedX < 0) {
			finalx--;
		}
		int clipX = finalx;
		int clipY = finaly;
        int finalw = eyeWidth;
        int finalh = height;

        if (finalx + eyeWidth < viewX) {
			finalw = 0; //off screen left
        } else if (finalx < viewX) {
			finalw = finalw - (viewX - finalx);
			clipX = viewX;
        } else if (finalx > viewX + BouncyMIDlet.screenWidth) { //off screen right
            finalw = 0;
        } else if (finalx + eyeWidth > viewX + BouncyMIDlet.screenWidth) {
            finalw = viewX + BouncyMIDlet.screenWidth - finalx;
        }

        if (finaly < viewY - height) {
            finalh = 0;
        } else if (finaly < viewY) {
		    finalh = finalh - (viewY - finaly);
            clipY = viewY;
        } else if (finaly > viewY + BouncyMIDlet.screenHeight) {
            finalh = 0;
        } else if (finaly + height > viewY + BouncyMIDlet.screenHeight) {
            finalh = viewY + BouncyMIDlet.screenHeight - finaly;
        }

        g.setClip(clipX, clipY, finalw, finalh);
        
        // A blink lasts three paints and starts when randomInt(30) gives 0; a hit sets blinkTimer
        // to 4 directly.
        if (blinkTimer == 0 && BouncyMIDlet.randomInt(30) == 0) {
			blinkTimer = 3;
		}

		// During a blink the strip is drawn unshifted, so frame 0 shows.
		if (blinkTimer > 0) {
			blinkTimer--;
			g.drawImage(eyes, finalx, finaly, 0);
		} else {

			// the crazy eyes alternate between two frames
			if (this.eyes == BouncyMIDlet.eyesCrazyImage || this.eyes == BouncyMIDlet.eyesBouncyCrazyImage) {
				eyeFrame = (1 - eyeFrame);
			} else {
			    eyeFrame= 0;
			}

			// Shifting by eyeWidth * (1 + eyeFrame) shows frame 1, or for the alternating crazy
			// eyes frames 1 and 2 in turn.
			g.drawImage(eyes, finalx - (eyeWidth * (1 + eyeFrame)), finaly, 0);

		}
		
    } // end effect paint

}
